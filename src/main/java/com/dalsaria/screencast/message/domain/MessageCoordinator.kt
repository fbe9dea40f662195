package com.dalsaria.screencast.message.domain

import com.dalsaria.screencast.message.models.MessageConfigDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import message.model.MessageConfig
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
) : MessageRepository {

    /** True while at least one visible message is unread. */
    val hasUnreadFlow: Flow<Boolean> = visibleMessagesFlow().map { messages -> messages.any { it.hasUnreadDot } }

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

    /**
     * The server's list becomes the stored list: messages already stored keep their read and
     * deleted flags and their creation time, new ones start unread; messages no longer listed are
     * removed. The server gives no time window, version range or priority, so the MessageConfig
     * defaults apply.
     */
    override fun saveMessages(messages: List<MessageConfigDto>) {
        val now = nowMillis()
        val stored = store.data.all.associateBy { it.messageId }
        val records = messages.map { dto ->
            val old = stored[dto.id.toString()]
            val config = MessageConfig(dto.id.toString(), dto.title, dto.subtitle, dto.img, dto.jumpConfig, old?.createdAt ?: now)
            MessageRecord(
                config.messageId, config.title.orEmpty(), config.subtitle.orEmpty(), config.bannerUrl, config.jumpConfig,
                config.startTime, config.endTime, config.minVersion, config.maxVersion, config.priority,
                config.createdAt, now, old?.read ?: false, old?.deleted ?: false
            )
        }
        store.data.insertAll(records)
        store.data.deleteByIds(records.map { it.messageId })
    }
}
