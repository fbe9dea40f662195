/*
 * Screen state for announcements: a null currentAnnouncement means nothing is on screen.
 */
package com.dalsaria.screencast.announcement

import com.dalsaria.screencast.announcement.model.AnnouncementModel

data class AnnouncementUiState(
    val currentAnnouncement: AnnouncementModel? = null
)
