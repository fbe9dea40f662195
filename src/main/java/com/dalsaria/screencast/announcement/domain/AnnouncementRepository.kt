/*
 * Groups the remote API, local store and clock that each announcement operation reads; every
 * public suspend method builds a new operation object around this repository and runs it once.
 */
package com.dalsaria.screencast.announcement.domain

import com.dalsaria.screencast.announcement.data.AnnouncementStore
import com.dalsaria.screencast.announcement.model.AnnouncementModel
import com.dalsaria.screencast.user.UserApi

class AnnouncementRepository(
    val userApi: UserApi,
    val store: AnnouncementStore,
    val nowProvider: () -> Long,
) {
    suspend fun syncRemote() = SyncRemoteLambda(this).invoke()

    suspend fun loadDisplayQueue(): List<AnnouncementModel> = LoadDisplayQueueLambda(this).invoke()

    suspend fun markDismissed(model: AnnouncementModel) = MarkDismissedLambda(this, model).invoke()
}
