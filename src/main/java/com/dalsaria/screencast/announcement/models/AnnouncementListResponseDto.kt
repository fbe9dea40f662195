/*
 * Paged wrapper around announcement entries, where every field, including the list itself, may be
 * null.
 */
package com.dalsaria.screencast.announcement.models

data class AnnouncementListResponseDto(
    val total: Int? = null,
    val totalPage: Int? = null,
    val nowPage: Int? = null,
    val list: List<AnnouncementConfigDto>? = null,
)
