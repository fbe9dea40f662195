package com.dalsaria.screencast.announcement.data

import com.dalsaria.screencast.announcement.model.AnnouncementModel

/**
 * Local store of the announcements fetched from the server, with their dismiss state.
 */
interface AnnouncementStore {
    suspend fun updateDismissed(id: String, dismissedEndTime: Long, dismissedAt: Long)

    suspend fun getAll(): List<AnnouncementModel>

    /**
     * Replaces the stored list by [announcements].
     */
    suspend fun replaceAll(announcements: List<AnnouncementModel>)
}
