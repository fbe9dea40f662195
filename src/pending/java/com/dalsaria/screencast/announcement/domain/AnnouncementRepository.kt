package com.dalsaria.screencast.announcement.domain

import com.dalsaria.screencast.announcement.data.AnnouncementStore
import com.dalsaria.screencast.user.UserApi

/**
 * Groups the remote API, local store and clock used by the announcement lambdas; nowProvider lets
 * callers supply the time source.
 */
class AnnouncementRepository(
    val userApi: UserApi,
    val store: AnnouncementStore,
    val nowProvider: () -> Long,
)
