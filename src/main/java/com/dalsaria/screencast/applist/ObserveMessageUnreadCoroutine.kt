/*
 * Shows or hides the unread-message badge from messageFeature.hasUnreadFlow, collecting only while
 * the activity is at least STARTED and restarting the collection each time it returns to that
 * state.
 */
package com.dalsaria.screencast.applist

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.FlowCollector

/**
 * 消息未读观察协程，使用 repeatOnLifecycle(STARTED) 控制生命周期。
 *
 * 分为两层：
 * - ObserveMessageUnreadCoroutine: 生命周期包装，STARTED 内启动内层观察
 * - ObserveUnreadFlowCoroutine: 实际观察 messageFeature 的未读 Flow 并更新 UI
 */
class ObserveMessageUnreadCoroutine(private val activity: AppListActivity) {

    suspend fun observe() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ObserveUnreadFlowCoroutine(activity).observe()
        }
    }

    /** 内层：观察 messageFeature.hasUnreadFlow 并更新消息角标 UI */
    class ObserveUnreadFlowCoroutine(private val activity: AppListActivity) {

        suspend fun observe() {
            activity.messageFeature.hasUnreadFlow
                .collect(UnreadVisibilityCollector(activity))
        }

        class UnreadVisibilityCollector(private val activity: AppListActivity) : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                // True shows the badge and false removes it from layout with GONE; if unreadBadge
                // is null, the emission changes nothing.
                activity.unreadBadge?.visibility = if (value) View.VISIBLE else View.GONE
            }
        }
    }
}
