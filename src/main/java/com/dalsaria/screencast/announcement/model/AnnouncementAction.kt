/*
 * Closed, serializable set of announcement outcomes: open a jump config, take no action, or
 * unsupported.
 */
package com.dalsaria.screencast.announcement.model

import com.dalsaria.screencast.message.models.JumpConfigDto
import java.io.Serializable

sealed class AnnouncementAction : Serializable {
    data class OpenJumpConfig(val jumpConfig: JumpConfigDto) : AnnouncementAction()
    object None : AnnouncementAction()
    object Unsupported : AnnouncementAction()
}
