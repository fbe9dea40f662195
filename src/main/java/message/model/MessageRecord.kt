package message.model

import com.dalsaria.screencast.message.models.JumpConfigDto

/**
 * @param messageId 消息的唯一id
 * @param title 消息标题
 * @param subtitle 消息副标题
 */
data class MessageRecord(
    val messageId: String,
    val title: String,
    val subtitle: String,
    val bannerUrl: String?,
    val jumpConfig: JumpConfigDto?,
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
