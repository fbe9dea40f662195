/*
 * Declares the Room access contract for the announcement_contents table: read every row, mark one
 * row dismissed, clear the table, and bulk insert rows.
 */
package com.dalsaria.screencast.announcement.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AnnouncementContentDao {
    @Query("SELECT * FROM announcement_contents")
    suspend fun getAll(): List<AnnouncementContentEntity>

    /**
     * Only the row whose announcement_id matches is updated, and if no row matches nothing
     * changes.
     */
    @Query("UPDATE announcement_contents SET dismissed = 1, dismissed_end_time = :dismissedEndTime, dismissed_at = :dismissedAt WHERE announcement_id = :id")
    suspend fun dismiss(id: String, dismissedEndTime: Long, dismissedAt: Long)

    @Query("DELETE FROM announcement_contents")
    suspend fun deleteAll()

    /**
     * If a row has the same announcement_id as an existing row, the new row replaces it; if the
     * list has duplicate ids, the last one wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(contents: List<AnnouncementContentEntity>)
}
