package com.dalsaria.screencast.message

import message.model.MessageUiModel

/**
 * 消息中心 UI 状态
 */
data class MessageCenterUiState(
    val showEmpty: Boolean,
    val items: List<MessageUiModel>
) {
    /** Same as showEmpty. */
    val isEmpty: Boolean
        get() = showEmpty
}
