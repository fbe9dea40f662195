/*
 * Message center screen. It lists messages through MessageListAdapter and turns adapter and title
 * clicks into read and delete marks on the message store, each one logged and reported under the
 * "message" function. onCreate builds the binding, the coordinator and the adapter before wiring
 * the callbacks. It then starts ObserveMessagesCoroutine in lifecycleScope, so the observation is
 * cancelled with the activity's lifecycle. The public fields let MessageClickListener and the
 * coroutine reach the adapter, the store and the flags.
 */
package com.dalsaria.screencast.message

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.jump.JumpRouter
import app.report.CastReporter
import app.util.DisplayUtils
import logging.Logger
import binding.ActivityMessageCenterBinding
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.message.domain.MessageCoordinator
import kotlinx.coroutines.launch
import message.model.MessageUiModel

/**
 * 消息中心页面。
 */
class MessageCenterActivity : BaseAutoAdaptActivity() {

    companion object {
        private const val DEFAULT_VALUE = 0
        private const val LOG_TAG = "MessageCenterActivity"

        /**
         * Returns the jump type as text, or an empty string when the config or its type is null.
         */
        fun getTypeText(item: MessageUiModel): String =
            item.jumpConfig?.type?.toString().orEmpty()

        fun reportAction(action: String) {
            Logger.info(LOG_TAG, "report message action=$action")
            CastReporter.getInstance().reportFunction("message", "action" to action)
        }

        /**
         * Sends the message id, title and jump type along with the action, where reportAction
         * sends the action alone.
         */
        fun reportMessageClick(item: MessageUiModel, action: String) {
            val typeText = getTypeText(item)
            Logger.info(LOG_TAG, "report message action=$action id=${item.messageId} name=${item.title} type=$typeText")
            CastReporter.getInstance().reportFunction(
                "message",
                "message_id" to item.messageId,
                "message_name" to item.title,
                "type" to typeText,
                "action" to action
            )
        }
    }

    lateinit var binding: ActivityMessageCenterBinding
    lateinit var messageFeature: MessageCoordinator
    lateinit var adapter: MessageListAdapter
    /**
     * Starts as true. It is set to true before each bulk or single delete and by read-all in
     * MessageClickListener; opening a single item does not set it.
     */
    var dataChanged: Boolean = true
    var hasPendingUpdate: Boolean = false

    override fun getWakeLockTag(): String = LOG_TAG

    /**
     * 初始化页面。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessageCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        messageFeature = MessageFeatureProvider.getFeature(applicationContext)
        adapter = MessageListAdapter()
        binding.overlay.adapter = adapter
        binding.overlay.setVerticalSpacing(DisplayUtils.dp(this, 20f))
        // A title click is listener type 0, which marks every message currently in the adapter as
        // read.
        binding.titleView.setOnClickListener(MessageClickListener(this, 0))
        // Deletes only the items the adapter holds at click time. With no items, an empty id list
        // is passed.
        adapter.onClearAllClick =
            {
                dataChanged = true
                val items = adapter.items
                Logger.info(LOG_TAG, "clear all message count=${items.size}")
                reportAction("clear_all")
                val ids: MutableList<String> = mutableListOf()
                for (i in items) {
                    ids.add(i.messageId)
                }
                messageFeature.store.data.markAsDeleted(ids)
            }
        adapter.onItemClick = { currentItem: MessageUiModel ->
            Logger.info(LOG_TAG, "open message id=${currentItem.messageId}")
            reportMessageClick(currentItem, "open")
            messageFeature.store.data.markAsRead(listOf(currentItem.messageId))
            JumpRouter.handle(this@MessageCenterActivity, JumpRouter.parse(currentItem.jumpConfig), UserManager.getState().vip?.isVip == true) { UserManager.login(null) }
        }
        adapter.onItemAction = { currentItem: MessageUiModel ->
            dataChanged = true
            Logger.info(LOG_TAG, "delete message id=${currentItem.messageId}")
            reportMessageClick(currentItem, "close")
            messageFeature.store.data.markAsDeleted(listOf(currentItem.messageId))
        }
        lifecycleScope.launch {
            ObserveMessagesCoroutine(this@MessageCenterActivity).observe()
        }
    }
}
