/*
 * Collects the visible-message flow while the activity is at least STARTED. For each emission it
 * updates the adapter, switches the empty-state and list visibility, and may refocus the list. It
 * shares the activity's dataChanged and hasPendingUpdate flags. The flag hasPendingUpdate is set
 * on the first non-empty list, and it blocks further show reports while it stays true.
 */
package com.dalsaria.screencast.message

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.blankj.utilcode.util.GsonUtils
import stats.ReportEvent
import logging.Logger
import app.report.CastReporter

/**
 * 消息中心观察消息协程
 *
 * 收集消息数据流，更新 Adapter，并在首次收到非空列表时上报展示
 */
class ObserveMessagesCoroutine(
    private val activity: MessageCenterActivity
) {

    suspend fun observe() {
        // repeatOnLifecycle cancels collection when the activity drops below STARTED, restarts it
        // on return, and suspends until the activity is destroyed.
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) { collect() }
    }

    private suspend fun collect() {
        activity.messageFeature.visibleMessagesFlow().collect { messages ->
            val dataChanged = activity.dataChanged
            // The flag is read and cleared before any UI work, so only the first emission after a
            // change asks for focus.
            activity.dataChanged = false

            val uiState = MessageCenterUiState(messages.isEmpty(), messages)
            activity.adapter.items = uiState.items
            activity.adapter.notifyDataSetChanged()
            val messageList = uiState.items
            // A single message is reported through reportMessageClick. Several messages are
            // batched into one reportContentList call with one event each, so 3 messages give 3
            // events.
            if (!activity.hasPendingUpdate && messageList.isNotEmpty()) {
                activity.hasPendingUpdate = true
                if (messageList.size == 1) {
                    MessageCenterActivity.reportMessageClick(messageList.first(), "show")
                } else {
                    Logger.info("MessageCenterActivity", "report message show list count=${messageList.size}")
                    val events = messageList.map { message ->
                        val params = mapOf(
                            "function" to "message",
                            "message_id" to message.messageId,
                            "message_name" to message.title,
                            "type" to MessageCenterActivity.getTypeText(message),
                            "action" to "show",
                            "model" to "dbtp_content",
                        )
                        ReportEvent("show", GsonUtils.toJson(params))
                    }

                    CastReporter.getInstance().reportContentList(events)
                }
            }

            activity.binding.groupEmpty.visibility =
                if (uiState.showEmpty) View.VISIBLE else View.GONE
            activity.binding.rvMessageList.visibility =
                if (uiState.showEmpty) View.GONE else View.VISIBLE
            activity.binding.tvMarkAllRead.visibility =
                if (uiState.showEmpty) View.GONE else View.VISIBLE
            if (dataChanged) {
                // The focus request is posted to run later, and it is skipped when the list is
                // empty.
                activity.binding.root.post {
                    if (!uiState.showEmpty) {
                        activity.binding.rvMessageList.requestFocus()
                    }
                }
            }
        }
    }
}
