/*
 * Implements AnnouncementContentDao on a RoomDatabase by wrapping each operation in a Callable and
 * running it through Room's coroutine helpers. The insert adapter and the two shared statements
 * are built once per DAO and reused for every call. All three writes go through
 * CoroutinesRoom.execute as transactions, while getAll either runs in place or is dispatched to
 * the query executor. The query, clear and insert callables are handed this DAO instance, which
 * gives them access to the database and to these helpers.
 */
package com.dalsaria.screencast.announcement.data

import android.os.CancellationSignal

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import androidx.sqlite.db.SupportSQLiteStatement

import java.util.concurrent.Callable

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RoomAnnouncementContentDao(
    val database: RoomDatabase
) : com.dalsaria.screencast.announcement.data.AnnouncementContentDao {

    /**
     * Compiles INSERT OR REPLACE, matching the REPLACE conflict strategy that the interface
     * declares for insertAll.
     */
    val insertAdapter = AnnouncementContentInsertAdapter(database)

    /**
     * A SharedSQLiteStatement hands out one compiled statement, so every acquire must be paired
     * with a release.
     */
    val dismissStatement = AnnouncementDismissStatement(database)

    val deleteAllStatement = AnnouncementDeleteAllStatement(database)

    override suspend fun getAll(): List<com.dalsaria.screencast.announcement.data.AnnouncementContentEntity> {
        val _sql = "SELECT * FROM announcement_contents"
        // The argument count is 0 because the query has no placeholders.
        val _statement = RoomSQLiteQuery.acquire(_sql, 0)
        val _cancellationSignal = CancellationSignal()
        val _callable = AnnouncementQueryCallable(this@RoomAnnouncementContentDao, _statement)
        // A Room transaction belongs to the thread that began it, so inside one the query runs
        // directly on the caller's thread rather than on the executor.
        return if (database.isOpen && database.inTransaction()) {
            _callable.call()
        } else {
            // Runs the query on the database's query dispatcher; cancelling the caller also cancels the query.
            val _context = database.queryExecutor.asCoroutineDispatcher()
            suspendCancellableCoroutine { continuation ->
                val job = GlobalScope.launch(_context) {
                    try {
                        // Both the result and any exception thrown by the query are passed back to
                        // the suspended caller.
                        continuation.resume(_callable.call())
                    } catch (exception: Throwable) {
                        continuation.resumeWithException(exception)
                    }
                }
                continuation.invokeOnCancellation {
                    _cancellationSignal.cancel()
                    job.cancel()
                }
            }
        }
    }

    override suspend fun dismiss(id: String, dismissedEndTime: Long, dismissedAt: Long) {
        val _callable: Callable<Unit> = Callable<Unit> {
            // Bind indexes follow the placeholder order in AnnouncementDismissStatement: 1 is the
            // end time, 2 is the dismissal time, and 3 is the id.
            val _stmt = dismissStatement.acquire()
            _stmt.bindLong(1, dismissedEndTime)
            _stmt.bindLong(2, dismissedAt)
            _stmt.bindString(3, id)
            // If executeUpdateDelete throws, setTransactionSuccessful is skipped and the
            // transaction rolls back. The finally block still ends the transaction and releases
            // the statement.
            database.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                database.setTransactionSuccessful()
                Unit
            } finally {
                database.endTransaction()
                // The statement is released only after the transaction ends, so the shared
                // statement is free again for the next dismiss call.
                dismissStatement.release(_stmt)
            }
        }
        // The true argument makes Room run the callable inside its own transaction context.
        CoroutinesRoom.execute(database, true, _callable)
    }

    override suspend fun deleteAll() {
        val _callable: Callable<Unit> = AnnouncementClearCallable(this)
        CoroutinesRoom.execute(database, true, _callable)
    }

    override suspend fun insertAll(contents: List<com.dalsaria.screencast.announcement.data.AnnouncementContentEntity>) {
        val _callable: Callable<Unit> = AnnouncementInsertCallable(this, contents)
        CoroutinesRoom.execute(database, true, _callable)
    }

    /**
     * Bind indexes 1 to 14 follow the column order in createQuery, so adding or reordering a
     * column means changing both places.
     */
    class AnnouncementContentInsertAdapter(
        database: RoomDatabase,
    ) : EntityInsertionAdapter<com.dalsaria.screencast.announcement.data.AnnouncementContentEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `announcement_contents` (`announcement_id`,`type`,`image_url`,`button_text`,`jump_config_type`,`jump_config_link`,`countdown_seconds`,`start_time`,`end_time`,`sort`,`original_index`,`dismissed`,`dismissed_end_time`,`dismissed_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(
            statement: SupportSQLiteStatement,
            entity: com.dalsaria.screencast.announcement.data.AnnouncementContentEntity,
        ) {
            statement.bindString(1, entity.announcementId)
            statement.bindLong(2, entity.type.toLong())
            statement.bindString(3, entity.imageUrl)
            statement.bindString(4, entity.buttonText)
            val jumpConfigType = entity.jumpConfigType
            // A null jump type is stored as SQL NULL instead of a number, which preserves the
            // difference between no type and any numeric type.
            if (jumpConfigType == null) {
                statement.bindNull(5)
            } else {
                statement.bindLong(5, jumpConfigType.toLong())
            }
            statement.bindString(6, entity.jumpConfigLink)
            statement.bindLong(7, entity.countdownSeconds.toLong())
            statement.bindLong(8, entity.startTime)
            statement.bindLong(9, entity.endTime)
            statement.bindLong(10, entity.sort.toLong())
            statement.bindLong(11, entity.originalIndex.toLong())
            // The Boolean is stored as 1 or 0, which matches the literal dismissed = 1 that the
            // dismiss statement writes.
            statement.bindLong(12, if (entity.dismissed) 1L else 0L)
            statement.bindLong(13, entity.dismissedEndTime)
            statement.bindLong(14, entity.dismissedAt)
        }
    }

    class AnnouncementDismissStatement(
        database: RoomDatabase,
    ) : SharedSQLiteStatement(database) {
        override fun createQuery(): String =
            "UPDATE announcement_contents SET dismissed = 1, dismissed_end_time = ?, dismissed_at = ? WHERE announcement_id = ?"
    }

    class AnnouncementDeleteAllStatement(
        database: RoomDatabase,
    ) : SharedSQLiteStatement(database) {
        /**
         * Deletes every row with no filter.
         */
        override fun createQuery(): String = "DELETE FROM announcement_contents"
    }
}
