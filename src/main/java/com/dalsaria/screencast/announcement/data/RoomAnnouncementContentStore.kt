/*
 * Converts between AnnouncementModel and stored rows and leaves all storage to the DAO. On reads,
 * the optional jump config is rebuilt from its two flat columns. On replaceAll, the whole table is
 * rewritten, but a dismissal is carried over only for an announcement whose end time is unchanged.
 * replaceAll makes three separate DAO calls: read, delete, then insert. dismissedAt is stored but
 * is not copied into the model.
 */
package com.dalsaria.screencast.announcement.data

import com.dalsaria.screencast.announcement.model.AnnouncementModel
import com.dalsaria.screencast.message.models.JumpConfigDto

/**
 * Room-backed implementation of [com.dalsaria.screencast.announcement.data.AnnouncementStore].
 * Uses [com.dalsaria.screencast.announcement.data.AnnouncementContentDao] for all persistence operations.
 */
class RoomAnnouncementContentStore(
    private val dao: com.dalsaria.screencast.announcement.data.AnnouncementContentDao,
) : com.dalsaria.screencast.announcement.data.AnnouncementStore {

    override suspend fun updateDismissed(id: String, dismissedEndTime: Long, dismissedAt: Long) {
        dao.dismiss(id, dismissedEndTime, dismissedAt)
    }

    override suspend fun getAll(): List<AnnouncementModel> =
        dao.getAll().map { entity ->
            AnnouncementModel(
                id = entity.announcementId,
                type = entity.type,
                imageUrl = entity.imageUrl,
                buttonText = entity.buttonText,
                jumpConfig = run {
                    val link = entity.jumpConfigLink
                    val type = entity.jumpConfigType
                    // The jump config is null only when both parts are empty. For example, type
                    // null with link " " gives null, while type 2 with link "" gives
                    // JumpConfigDto(2, "").
                    if (type == null && link.isBlank()) {
                        null
                    } else {
                        JumpConfigDto(type = type, link = link)
                    }
                },
                countdownSeconds = entity.countdownSeconds,
                startTime = entity.startTime,
                endTime = entity.endTime,
                sort = entity.sort,
                originalIndex = entity.originalIndex,
                dismissed = entity.dismissed,
                dismissedEndTime = entity.dismissedEndTime,
            )
        }

    override suspend fun replaceAll(announcements: List<AnnouncementModel>) {
        // The old rows are captured before deleteAll so their dismissal state can be checked after
        // the table is cleared.
        val existingEntries = dao.getAll().associateBy { it.announcementId }
        dao.deleteAll()
        // An empty list leaves the table empty, and the insert is skipped.
        if (announcements.isEmpty()) return
        dao.insertAll(
            announcements.map { model ->
                val existing = existingEntries[model.id]
                // Example: an old row dismissed with dismissedEndTime 1000 keeps its dismissal if
                // the new endTime is 1000. If the new endTime is 2000, dismissed becomes false and
                // both times reset to 0, so the announcement counts as not dismissed again.
                val preserveDismiss = existing?.dismissed == true && existing.dismissedEndTime == model.endTime
                // A missing jumpConfig is stored as a null type with an empty link, which getAll
                // reads back as null. The link is trimmed, so a link made only of spaces is stored
                // as empty.
                AnnouncementContentEntity(
                    announcementId = model.id,
                    type = model.type,
                    imageUrl = model.imageUrl,
                    buttonText = model.buttonText,
                    jumpConfigType = model.jumpConfig?.type,
                    jumpConfigLink = model.jumpConfig?.link?.trim() ?: "",
                    countdownSeconds = model.countdownSeconds,
                    startTime = model.startTime,
                    endTime = model.endTime,
                    sort = model.sort,
                    originalIndex = model.originalIndex,
                    dismissed = preserveDismiss,
                    dismissedEndTime = if (preserveDismiss) model.endTime else 0L,
                    dismissedAt = if (preserveDismiss) existing?.dismissedAt ?: 0L else 0L,
                )
            },
        )
    }
}
