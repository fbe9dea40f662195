/*
 * Adapts MessageDao to MessageStore by converting between MessageRecord and MessageEntity. On the
 * way in it flattens a jump config into separate type and link columns, and toModel rebuilds it on
 * the way out. Empty id lists are handled here before they reach the DAO: flag updates become
 * no-ops, and an empty keep-list clears the whole table. The one-shot read and the observed flow
 * both use the same toModel mapping, so they return the same shape.
 */
package com.dalsaria.screencast.message.data

import com.dalsaria.screencast.message.models.JumpConfigDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import message.model.MessageRecord

class RoomMessageStore(
    private val dao: MessageDao,
) : MessageStore {
    override fun observeAll(): Flow<List<MessageRecord>> =
        dao.observeAll().map { entities -> entities.map { it.toModel() } }

    override fun insertAll(messages: List<MessageRecord>) {
        // A null jumpConfig stores null in both the type and the link column.
        dao.insertAll(
            messages.map { message ->
                MessageEntity(
                    messageId = message.messageId,
                    title = message.title,
                    subtitle = message.subtitle,
                    bannerUrl = message.bannerUrl,
                    jumpConfigType = message.jumpConfig?.type,
                    jumpConfigLink = message.jumpConfig?.link,
                    startTime = message.startTime,
                    endTime = message.endTime,
                    minVersion = message.minVersion,
                    maxVersion = message.maxVersion,
                    priority = message.priority,
                    createdAt = message.createdAt,
                    updatedAt = message.updatedAt,
                    read = message.read,
                    deleted = message.deleted,
                )
            },
        )
    }

    override fun markAsDeleted(ids: List<String>) {
        // Returns early so the DAO never builds an empty IN list; markAsRead below does the same.
        if (ids.isEmpty()) return
        dao.markAsDeleted(ids)
    }

    override fun markAsRead(ids: List<String>) {
        if (ids.isEmpty()) return
        dao.markAsRead(ids)
    }

    override fun deleteByIds(keepIds: List<String>) {
        // Nothing to keep: clear the whole table.
        if (keepIds.isEmpty()) {
            dao.deleteAll()
            return
        }
        dao.deleteByIds(keepIds)
    }

    override fun getAll(): List<MessageRecord> =
        dao.getAll().map { it.toModel() }

    private fun MessageEntity.toModel(): MessageRecord =
        MessageRecord(
            messageId = messageId,
            title = title,
            subtitle = subtitle,
            bannerUrl = bannerUrl,
            jumpConfig =
                jumpConfigLink?.let {
                    // The config is rebuilt only when a link is stored: a row with a type but no
                    // link comes back with no jump config, and a link without a type gives a
                    // config whose type is null.
                    JumpConfigDto(
                        type = jumpConfigType,
                        link = it,
                    )
                },
            startTime = startTime,
            endTime = endTime,
            minVersion = minVersion,
            maxVersion = maxVersion,
            priority = priority,
            createdAt = createdAt,
            updatedAt = updatedAt,
            read = read,
            deleted = deleted,
        )
}
