/*
 * Holds one announcement and decides whether it may show at a given time and which action it leads
 * to.
 */
package com.dalsaria.screencast.announcement.model

import com.dalsaria.screencast.message.models.JumpConfigDto
import java.io.Serializable

data class AnnouncementModel(
    val id: String,
    val type: Int,
    val imageUrl: String,
    val buttonText: String,
    val jumpConfig: JumpConfigDto?,
    val countdownSeconds: Int,
    val startTime: Long,
    val endTime: Long,
    val sort: Int,
    val originalIndex: Int = 0,
    val dismissed: Boolean = false,
    val dismissedEndTime: Long = 0L,
) : Serializable {
    val isRevamp: Boolean get() = type == TYPE_REVAMP
    val isNormal: Boolean get() = type == TYPE_NORMAL
    /**
     * A dismissal holds only while dismissedEndTime equals endTime, so changing endTime ends the
     * dismissal.
     */
    val isDismissedForCurrentVersion: Boolean
        get() = dismissed && dismissedEndTime == endTime

    /**
     * Both time bounds are inclusive: with startTime 100 and endTime 200, a now of 100 or 200
     * passes and 201 fails.
     */
    fun isValid(now: Long): Boolean {
        return id.isNotBlank() &&
            imageUrl.isNotBlank() &&
            buttonText.isNotBlank() &&
            (isRevamp || isNormal) &&
            startTime <= now &&
            endTime >= now
    }

    /**
     * A null config, or a link that is null or blank after trimming, gives None; otherwise the
     * config is copied with the trimmed link.
     */
    fun resolveAction(): AnnouncementAction {
        val jumpConfigValue = jumpConfig ?: return AnnouncementAction.None
        val link = jumpConfigValue.link?.trim().orEmpty()
        return if (link.isBlank()) {
            AnnouncementAction.None
        } else {
            AnnouncementAction.OpenJumpConfig(jumpConfig = jumpConfigValue.copy(link = link))
        }
    }

    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_REVAMP = 2
    }
}
