/*
 * Builds the announcement repository. It wires a Room database file named
 * official_announcement.db, the shared API service and a wall-clock time provider into one
 * AnnouncementRepository.
 */
package com.dalsaria.screencast.announcement

import android.content.Context
import androidx.room.Room
import com.dalsaria.screencast.announcement.data.AnnouncementDatabase
import com.dalsaria.screencast.announcement.data.RoomAnnouncementContentStore
import com.dalsaria.screencast.announcement.domain.AnnouncementRepository
import com.dalsaria.screencast.user.ApiServiceHolder

object AnnouncementRepositoryFactory {
    @Volatile
    var cachedRepository: AnnouncementRepository? = null

    /**
     * Each call builds a new database instance and a new repository, so callers that need a single
     * instance must keep the result themselves.
     */
    fun createRepository(context: Context): AnnouncementRepository {
        val database = Room.databaseBuilder(
            context,
            AnnouncementDatabase::class.java,
            "official_announcement.db"
        ).fallbackToDestructiveMigration()
            .build()
        return AnnouncementRepository(
            userApi = ApiServiceHolder.service,
            store = RoomAnnouncementContentStore(database.announcementDao()),
            nowProvider = CurrentTimeProvider
        )
    }

    /**
     * Supplies the current time to the repository as epoch milliseconds.
     */
    object CurrentTimeProvider : () -> Long {
        override fun invoke(): Long {
            return System.currentTimeMillis()
        }
    }
}
