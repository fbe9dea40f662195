/*
 * Refreshes announcements: it syncs the repository with the server, then replaces the view model's
 * queue with the locally loaded display queue and shows its first item.
 */
package com.dalsaria.screencast.announcement

import logging.Logger

class StartAnnouncementCoroutine(
    private val viewModel: AnnouncementViewModel
) {

    suspend operator fun invoke() {
        viewModel.repository.syncRemote()

        // Clearing before addAll makes a repeated run replace the queue rather than duplicate it.
        viewModel.displayQueue.clear()
        val queue = viewModel.repository.loadDisplayQueue()
        Logger.info(viewModel.tag, "startIfNeeded displayQueue: $queue")
        viewModel.displayQueue.addAll(queue)
        viewModel.showNextAnnouncement()
    }
}
