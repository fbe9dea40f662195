/*
 * Display-ready message for one list row, with a flag controlling the unread dot.
 */
package message.model

import com.dalsaria.screencast.message.models.JumpConfigDto

data class MessageUiModel(
    val messageId: String,
    val title: String,
    val subtitle: String,
    val bannerUrl: String?,
    val jumpConfig: JumpConfigDto?,
    val hasUnreadDot: Boolean
)
