/*
 * Raw announcement entry with every field nullable and defaulting to null, so an instance can be
 * built from any subset of values.
 */
package com.dalsaria.screencast.announcement.models

import com.dalsaria.screencast.message.models.JumpConfigDto

data class AnnouncementConfigDto(
    val id: Long? = null,
    val title: String? = null,
    val img: String? = null,
    val jumpTitle: String? = null,
    val type: Int? = null,
    val jumpConfig: JumpConfigDto? = null,
    val showTime: Int? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val sort: Int? = null,
)
