/*
 * Defines one stored announcement row, keyed by announcement_id, with display content, a jump
 * target, a time window, ordering values and dismissal state.
 */
package com.dalsaria.screencast.announcement.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * jumpConfigType is the only nullable column. dismissed is written as 1 or 0. dismissedEndTime
 * holds the end time the row had when it was dismissed, so the store can tell later whether the
 * announcement's window has changed since then.
 */
@Entity(tableName = "announcement_contents")
data class AnnouncementContentEntity(
    @PrimaryKey
    @ColumnInfo(name = "announcement_id")
    val announcementId: String,
    val type: Int,
    @ColumnInfo(name = "image_url")
    val imageUrl: String,
    @ColumnInfo(name = "button_text")
    val buttonText: String,
    @ColumnInfo(name = "jump_config_type")
    val jumpConfigType: Int?,
    @ColumnInfo(name = "jump_config_link")
    val jumpConfigLink: String,
    @ColumnInfo(name = "countdown_seconds")
    val countdownSeconds: Int,
    @ColumnInfo(name = "start_time")
    val startTime: Long,
    @ColumnInfo(name = "end_time")
    val endTime: Long,
    val sort: Int,
    @ColumnInfo(name = "original_index")
    val originalIndex: Int,
    val dismissed: Boolean,
    @ColumnInfo(name = "dismissed_end_time")
    val dismissedEndTime: Long,
    @ColumnInfo(name = "dismissed_at")
    val dismissedAt: Long,
)
