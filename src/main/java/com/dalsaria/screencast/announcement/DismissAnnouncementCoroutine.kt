/*
 * Handles one dismissal of the current announcement. It first marks the announcement dismissed in
 * the repository, then uses the reason and action to decide whether to show the next queued item
 * or to clear the screen and hand a jump action to the collectors of events.
 */
package com.dalsaria.screencast.announcement

import com.dalsaria.screencast.announcement.model.AnnouncementAction
import com.dalsaria.screencast.announcement.model.AnnouncementModel
import app.jump.JumpRouter
import app.jump.JumpRouter.JumpAction

class DismissAnnouncementCoroutine(
    private val viewModel: AnnouncementViewModel,
    private val announcement: AnnouncementModel,
    private val reason: AnnouncementDismissReason,
    private val action: AnnouncementAction
) {

    suspend operator fun invoke() {
        val repository = viewModel.repository
        repository.markDismissed(announcement)
        // AUTO advances the queue; any reason other than AUTO and ACTION leaves the state
        // unchanged.
        when (reason) {
            AnnouncementDismissReason.AUTO -> viewModel.showNextAnnouncement()
            AnnouncementDismissReason.ACTION -> {
                val jumpAction = when (action) {
                    is AnnouncementAction.OpenJumpConfig -> JumpRouter.parse(
                        action.jumpConfig
                    )
                    AnnouncementAction.None -> JumpAction.NoOpAction
                    AnnouncementAction.Unsupported -> JumpAction.UnknownAction
                }
                // Only NoOpAction continues the queue. UnknownAction and parsed jumps clear the
                // screen and emit, and any remaining items stay in displayQueue. For example,
                // dismissing A by ACTION with a jump config, while B and C are queued, leaves B
                // and C queued and nothing shown.
                if (jumpAction == JumpAction.NoOpAction) {
                    viewModel.showNextAnnouncement()
                } else {
                    // The screen is cleared before emitting, because emit can suspend until
                    // collectors receive the action.
                    viewModel.uiStateFlow.value = AnnouncementUiState()
                    viewModel.eventFlow.emit(jumpAction)
                }
            }
            else -> Unit
        }
    }
}
