/*
 * Builds and caches one MessageCoordinator that reads from a Room database through
 * RoomMessageStore and MessageDataHolder, with providers for the current time and the app's
 * version code. getFeature uses double-checked locking on a volatile field, so concurrent first
 * calls create only one instance.
 */
package com.dalsaria.screencast.message

import android.content.Context
import androidx.room.Room
import com.dalsaria.screencast.message.data.MessageDatabase
import com.dalsaria.screencast.message.data.RoomMessageStore
import com.dalsaria.screencast.message.domain.MessageCoordinator
import com.dalsaria.screencast.message.domain.MessageDataHolder
import util.AppInfo

/**
 * 消息功能提供者
 *
 * 负责消息功能的依赖组装
 */
object MessageFeatureProvider {

    @Volatile
    private var instance: MessageCoordinator? = null

    fun getFeature(context: Context): MessageCoordinator {
        return instance ?: synchronized(this) {
            // The application context is used so the cached instance doesn't keep the calling
            // Activity alive. Calls after the first ignore their context argument.
            instance ?: createFeature(context.applicationContext).also { instance = it }
        }
    }

    private fun createFeature(
        context: Context
    ): MessageCoordinator {
        val db = Room.databaseBuilder(
            context,
            MessageDatabase::class.java,
            "message_center.db"
        ).allowMainThreadQueries().build()

        val repository = RoomMessageStore(db.messageDao())

        return MessageCoordinator(
            store = MessageDataHolder(repository),
            nowMillis = CurrentTimeMillis(),
            versionCode = ConstantInt()
        )
    }

    /**
     * Reads the wall clock on every call instead of capturing a single time.
     */
    private class CurrentTimeMillis : () -> Long {
        override fun invoke(): Long = System.currentTimeMillis()
    }

    private class ConstantInt : () -> Int {
        override fun invoke(): Int = AppInfo.versionCode
    }
}
