/*
 * Row shape of the messages table: MessageDaoImpl binds and reads its fifteen fields in this
 * order, storing read and deleted as 1 or 0.
 */
package com.dalsaria.screencast.message.data

import androidx.annotation.Keep

@Keep
data class MessageEntity(
    val messageId: String,
    val title: String,
    val subtitle: String,
    val bannerUrl: String?,
    val jumpConfigType: Int?,
    val jumpConfigLink: String?,
    val startTime: Long,
    val endTime: Long,
    val minVersion: Int,
    val maxVersion: Int,
    val priority: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val read: Boolean,
    val deleted: Boolean
)
