/*
 * Holds a message's display content along with its rules: a validity time window, an allowed
 * version range and a priority.
 */
package message.model

import com.dalsaria.screencast.message.models.JumpConfigDto

/**
 * @param startTime 有效期开始时间
 * @param endTime 有效期结束时间
 * @param minVersion 最小版本号
 * @param maxVersion 最大版本号
 * @param priority 优先级
 */
data class MessageConfig(
    val messageId: String,
    val title: String?,
    val subtitle: String?,
    val bannerUrl: String?,
    val jumpConfig: JumpConfigDto?,
    val startTime: Long,
    val endTime: Long,
    val minVersion: Int,
    val maxVersion: Int,
    val priority: Int,
    val createdAt: Long
) {
    /**
     * Builds an unrestricted message: window 0 to Long.MAX_VALUE, versions 0 to Int.MAX_VALUE and
     * priority 0, so any non-negative time or version falls inside.
     */
    constructor(
        messageId: String,
        title: String?,
        subtitle: String?,
        bannerUrl: String?,
        jumpConfig: JumpConfigDto?,
        createdAt: Long
    ) : this(
        messageId, title, subtitle, bannerUrl, jumpConfig,
        0L, Long.MAX_VALUE, 0, Int.MAX_VALUE, 0, createdAt
    )
}
