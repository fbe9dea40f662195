package com.dalsaria.screencast.message

import android.content.Context
import com.dalsaria.screencast.message.domain.MessageRepository

/**
 * Entry of the message feature for the other screens.
 */
object MessageFeature {
    /** The repository the fetched message list is saved to; one per process. */
    fun getRepository(context: Context): MessageRepository = MessageFeatureProvider.getFeature(context)
}
