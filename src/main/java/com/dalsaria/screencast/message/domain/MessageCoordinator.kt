package com.dalsaria.screencast.message.domain

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import message.model.MessageRecord
import message.model.MessageUiModel

/**
 * Message center logic over the message store: which stored messages are shown, and in which
 * order. The clock and the app version are read on every emission.
 */
class MessageCoordinator(
    val store: MessageDataHolder,
    private val nowMillis: () -> Long,
    private val versionCode: () -> Int
) {

    /**
     * Messages that are not deleted, whose time window holds now and whose version range holds the
     * app version; highest priority first, newest first among equal priorities.
     */
    fun visibleMessagesFlow(): Flow<List<MessageUiModel>> =
        store.data.observeAll().map { records -> visible(records) }

    private fun visible(records: List<MessageRecord>): List<MessageUiModel> {
        val now = nowMillis()
        val version = versionCode()
        return records
            .filter { !it.deleted && now >= it.startTime && now <= it.endTime && version >= it.minVersion && version <= it.maxVersion }
            .sortedWith(TieBreakComparator(ReverseFieldComparator<MessageRecord>()))
            .map { MessageUiModel(it.messageId, it.title, it.subtitle, it.bannerUrl, it.jumpConfig, !it.read) }
    }
}
