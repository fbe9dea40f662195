package com.dalsaria.screencast.message.domain

import com.dalsaria.screencast.message.models.MessageConfigDto

/**
 * Where the message list fetched from the server is saved.
 */
interface MessageRepository {
    /**
     * Replaces the stored messages by [messages]; an empty list clears the store.
     */
    fun saveMessages(messages: List<MessageConfigDto>)
}
