package com.dalsaria.screencast.announcement

/**
 * Why an announcement left the screen: its button was pressed (ACTION) or it timed out or was
 * cancelled (AUTO).
 */
enum class AnnouncementDismissReason {
    ACTION,
    AUTO
}
