/*
 * Fetches announcements from the user API, turns each returned entry into a model with defaults
 * for missing fields, and replaces the stored set with the result. A non-success code or a thrown
 * exception is logged and returns early, leaving the store as it was. A successful response
 * without a list stores an empty list.
 */
package com.dalsaria.screencast.announcement.domain

import android.util.Log
import com.dalsaria.screencast.announcement.model.AnnouncementModel
import com.dalsaria.screencast.message.models.JumpConfigDto
import logging.Logger
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class SyncRemoteLambda(private val repository: AnnouncementRepository) {

    suspend fun invoke() {
        val configs = runCatching {
            // getPopMessage receives this coroutine's continuation directly and either returns the
            // response at once or suspends until it resumes the continuation.
            val response = suspendCoroutineUninterceptedOrReturn { repository.userApi.getPopMessage(it) }
            when (response.code) {
                // Codes 0 and 200 both count as success.
                0, 200 -> response.data?.list ?: emptyList()
                else -> {
                    Log.w(
                        "AnnouncementRepository",
                        "syncRemote failed: code=${response.code}, message=${response.message}"
                    )
                    null
                }
            }
        }.getOrElse { exception ->
            Log.e("AnnouncementRepository", "syncRemote exception:${exception.message}")
            null
        } ?: return

        Logger.info("AnnouncementRepository", "syncRemote success: size=${configs.size}")

        val models = configs.mapIndexed { index, dto ->
            val showTimeSeconds = dto.showTime ?: 0
            Logger.info("AnnouncementRepository", "toModel: id=${dto.id}, showTime=${dto.showTime}, autoDismissSeconds=$showTimeSeconds")
            // Defaults: type 1, startTime 0, endTime Long.MAX_VALUE, and sort falls back to list
            // position; e.g. the third entry without sort gets sort 2, equal to its originalIndex.
            AnnouncementModel(
                id = dto.id?.toString().orEmpty(),
                type = dto.type ?: 1,
                imageUrl = dto.img.orEmpty(),
                buttonText = dto.jumpTitle.orEmpty(),
                jumpConfig = dto.jumpConfig?.let { jump -> JumpConfigDto(type = jump.type, link = jump.link?.trim().orEmpty()) },
                countdownSeconds = showTimeSeconds,
                startTime = dto.startTime ?: 0L,
                endTime = dto.endTime ?: Long.MAX_VALUE,
                sort = dto.sort ?: index,
                originalIndex = index,
            )
        }
        // Reached only after a successful fetch, so failures never touch stored data.
        repository.store.replaceAll(models)
    }
}
