/*
 * Records a dismissal of one announcement by passing its id, its end time and the current clock
 * value to the store.
 */
package com.dalsaria.screencast.announcement.domain

import com.dalsaria.screencast.announcement.model.AnnouncementModel

class MarkDismissedLambda(private val repository: AnnouncementRepository, private val model: AnnouncementModel) {
    suspend fun invoke() {
        repository.store.updateDismissed(model.id, model.endTime, repository.nowProvider.invoke())
    }
}
