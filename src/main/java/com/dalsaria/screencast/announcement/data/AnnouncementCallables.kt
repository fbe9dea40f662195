package com.dalsaria.screencast.announcement.data

import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import java.util.concurrent.Callable

/**
 * Reads every row of announcement_contents; the query is released once the cursor is closed.
 */
class AnnouncementQueryCallable(
    private val dao: RoomAnnouncementContentDao,
    private val statement: RoomSQLiteQuery,
) : Callable<List<AnnouncementContentEntity>> {
    override fun call(): List<AnnouncementContentEntity> {
        val cursor = dao.database.query(statement)
        try {
            val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "announcement_id")
            val typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type")
            val imageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_url")
            val buttonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "button_text")
            val jumpTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "jump_config_type")
            val jumpLinkIndex = CursorUtil.getColumnIndexOrThrow(cursor, "jump_config_link")
            val countdownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countdown_seconds")
            val startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start_time")
            val endIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end_time")
            val sortIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sort")
            val originalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "original_index")
            val dismissedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dismissed")
            val dismissedEndIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dismissed_end_time")
            val dismissedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dismissed_at")
            val result = ArrayList<AnnouncementContentEntity>(cursor.count)
            while (cursor.moveToNext()) {
                result.add(
                    AnnouncementContentEntity(
                        cursor.getString(idIndex),
                        cursor.getInt(typeIndex),
                        cursor.getString(imageIndex),
                        cursor.getString(buttonIndex),
                        if (cursor.isNull(jumpTypeIndex)) null else cursor.getInt(jumpTypeIndex),
                        cursor.getString(jumpLinkIndex),
                        cursor.getInt(countdownIndex),
                        cursor.getLong(startIndex),
                        cursor.getLong(endIndex),
                        cursor.getInt(sortIndex),
                        cursor.getInt(originalIndex),
                        cursor.getInt(dismissedIndex) != 0,
                        cursor.getLong(dismissedEndIndex),
                        cursor.getLong(dismissedAtIndex),
                    )
                )
            }
            return result
        } finally {
            cursor.close()
            statement.release()
        }
    }
}

/**
 * Deletes every row in one transaction through the shared delete statement.
 */
class AnnouncementClearCallable(private val dao: RoomAnnouncementContentDao) : Callable<Unit> {
    override fun call() {
        val statement = dao.deleteAllStatement.acquire()
        dao.database.beginTransaction()
        try {
            statement.executeUpdateDelete()
            dao.database.setTransactionSuccessful()
        } finally {
            dao.database.endTransaction()
            dao.deleteAllStatement.release(statement)
        }
    }
}

/**
 * Inserts (or replaces) all given rows in one transaction.
 */
class AnnouncementInsertCallable(
    private val dao: RoomAnnouncementContentDao,
    private val contents: List<AnnouncementContentEntity>,
) : Callable<Unit> {
    override fun call() {
        dao.database.beginTransaction()
        try {
            dao.insertAdapter.insert(contents)
            dao.database.setTransactionSuccessful()
        } finally {
            dao.database.endTransaction()
        }
    }
}
