/*
 * Shows server announcements one at a time. startIfNeeded launches a coroutine that syncs and
 * refills a FIFO queue, and showNextAnnouncement moves the queue head into uiState. A dismissal
 * marks the item, then either shows the next item or clears the screen and emits a jump action on
 * events. The queue and both flows are internal so the coroutine classes can change them, and all
 * such work is launched in viewModelScope.
 */
package com.dalsaria.screencast.announcement

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.dalsaria.screencast.announcement.model.AnnouncementAction
import com.dalsaria.screencast.announcement.domain.AnnouncementRepository
import com.dalsaria.screencast.announcement.model.AnnouncementModel
import java.util.ArrayDeque
import app.jump.JumpRouter.JumpAction
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AnnouncementViewModel(
    internal val repository: AnnouncementRepository
) : ViewModel() {

    internal val tag = AnnouncementViewModel::class.java.simpleName

    internal val uiStateFlow = MutableStateFlow(AnnouncementUiState())

    /**
     * With no replay or buffer, emit drops the action when nothing is collecting. Otherwise it
     * suspends until every collector has received it.
     */
    internal val eventFlow =
        MutableSharedFlow<JumpAction>()
    internal val displayQueue = ArrayDeque<AnnouncementModel>()
    internal var isShowing = false
    val uiState: StateFlow<AnnouncementUiState> = uiStateFlow.asStateFlow()
    val events: SharedFlow<JumpAction> = eventFlow.asSharedFlow()

    /**
     * 取出队列中的下一条公告显示；队列为空时清空当前公告
     */
    internal fun showNextAnnouncement() {
        Log.d(tag, "showNextAnnouncement: ")
        val announcement = if (displayQueue.isEmpty()) {
            null
        } else {
            displayQueue.removeFirst()
        }
        // Data-class equality applies here. Setting null twice in a row emits only once, and an
        // empty queue clears the screen.
        uiStateFlow.value = AnnouncementUiState(currentAnnouncement = announcement)
    }

    /**
     * Syncs with the server and starts showing the queue, unless an announcement is on screen or
     * still queued.
     */
    fun startIfNeeded() {
        if (uiStateFlow.value.currentAnnouncement != null || displayQueue.isNotEmpty()) return
        viewModelScope.launch { StartAnnouncementCoroutine(this@AnnouncementViewModel).invoke() }
    }

    fun onAnnouncementDismissed(
        announcement: AnnouncementModel,
        reason: AnnouncementDismissReason,
        action: AnnouncementAction
    ) {
        // Marking the item and changing state happen in the launched coroutine, after this call
        // has returned.
        viewModelScope.launch { DismissAnnouncementCoroutine(this@AnnouncementViewModel, announcement, reason, action).invoke() }
    }

    fun onNavigationHandled() {
        // Only logs; events are not replayed, so there is no pending navigation to reset.
        Log.d(tag, "onNavigationHandled: ")
    }

    class AnnouncementViewModelFactory(
        private val repository: AnnouncementRepository
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts requests for a supertype such as ViewModel itself; any
            // other class throws.
            if (modelClass.isAssignableFrom(AnnouncementViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return AnnouncementViewModel(repository) as T
            }
            throw IllegalArgumentException(
                "Unknown ViewModel class: ${modelClass.name}"
            )
        }
    }
}
