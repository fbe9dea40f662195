package com.dalsaria.screencast.announcement.data

import android.os.CancellationSignal

import androidx.lifecycle.r_2
import androidx.room.RoomDatabase
import androidx.room.a0_2
import androidx.room.h_2
import androidx.room.y_2

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import sqlite.f_2

import java.util.concurrent.Callable

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RoomAnnouncementContentDao(
    val database: RoomDatabase
) : com.dalsaria.screencast.announcement.data.AnnouncementContentDao {

    val insertAdapter = AnnouncementContentInsertAdapter(database)

    val dismissStatement = AnnouncementDismissStatement(database)

    val deleteAllStatement = AnnouncementDeleteAllStatement(database)

    override suspend fun getAll(): List<com.dalsaria.screencast.announcement.data.AnnouncementContentEntity> {
        val _sql = "SELECT * FROM announcement_contents"
        val _statement = y_2.d(_sql)
        val _cancellationSignal = CancellationSignal()
        val _callable = AnnouncementQueryCallable(this@RoomAnnouncementContentDao, _statement)
        // When already inside a transaction on this database, the query runs directly on the
        // current thread.
        return if (database.m() && database.j()) {
            _callable.call()
        } else {
            // Runs the query on the database's query dispatcher; cancelling the caller also cancels the query.
            val _context = a8.d_2.o(database)
            suspendCancellableCoroutine { continuation ->
                val job = GlobalScope.launch(_context) {
                    try {
                        // Any failure from the query is passed back to the suspended caller
                        // instead of being lost in the global scope.
                        continuation.resume(_callable.call())
                    } catch (exception: Throwable) {
                        continuation.resumeWithException(exception)
                    }
                }
                // Cancelling the caller cancels both the SQLite query and the launched job.
                continuation.invokeOnCancellation {
                    _cancellationSignal.cancel()
                    job.cancel()
                }
            }
        }
    }

    override suspend fun dismiss(id: String, dismissedEndTime: Long, dismissedAt: Long) {
        val _callable: Callable<Unit> = Callable<Unit> {
            val _stmt = dismissStatement.a()
            // Bind indexes follow the placeholder order in the UPDATE: end time, then dismissed
            // time, then id.
            _stmt.r(1, dismissedEndTime)
            _stmt.r(2, dismissedAt)
            _stmt.h(3, id)
            // The update runs in its own transaction; without the success mark before the finally,
            // the end call rolls it back.
            database.c()
            try {
                _stmt.i()
                database.o()
                Unit
            } finally {
                database.k()
                // The prepared statement is always handed back, even when execution throws, so it
                // can be reused.
                dismissStatement.c(_stmt)
            }
        }
        r_2.o(database, _callable)
    }

    override suspend fun deleteAll() {
        val _callable: Callable<Unit> = AnnouncementClearCallable(this)
        r_2.o(database, _callable)
    }

    override suspend fun insertAll(contents: List<com.dalsaria.screencast.announcement.data.AnnouncementContentEntity>) {
        val _callable: Callable<Unit> = AnnouncementInsertCallable(this, contents)
        r_2.o(database, _callable)
    }

    class AnnouncementContentInsertAdapter(
        database: RoomDatabase,
    ) : h_2<com.dalsaria.screencast.announcement.data.AnnouncementContentEntity>(database) {
        /**
         * Column order here must match the bind indexes in d(); 14 columns, 14 placeholders.
         */
        override fun b(): String =
            "INSERT OR REPLACE INTO `announcement_contents` (`announcement_id`,`type`,`image_url`,`button_text`,`jump_config_type`,`jump_config_link`,`countdown_seconds`,`start_time`,`end_time`,`sort`,`original_index`,`dismissed`,`dismissed_end_time`,`dismissed_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun d(
            statement: f_2,
            entity: com.dalsaria.screencast.announcement.data.AnnouncementContentEntity,
        ) {
            statement.h(1, entity.announcementId)
            statement.r(2, entity.type.toLong())
            statement.h(3, entity.imageUrl)
            statement.h(4, entity.buttonText)
            val jumpConfigType = entity.jumpConfigType
            if (jumpConfigType == null) {
                // jump_config_type is the only nullable column, so it alone binds SQL NULL.
                statement.F(5)
            } else {
                statement.r(5, jumpConfigType.toLong())
            }
            statement.h(6, entity.jumpConfigLink)
            statement.r(7, entity.countdownSeconds.toLong())
            statement.r(8, entity.startTime)
            statement.r(9, entity.endTime)
            statement.r(10, entity.sort.toLong())
            statement.r(11, entity.originalIndex.toLong())
            // Booleans are stored as 1 or 0, matching the literal 1 written by the dismiss
            // statement.
            statement.r(12, if (entity.dismissed) 1L else 0L)
            statement.r(13, entity.dismissedEndTime)
            statement.r(14, entity.dismissedAt)
        }
    }

    class AnnouncementDismissStatement(
        database: RoomDatabase,
    ) : a0_2(database) {
        override fun b(): String =
            "UPDATE announcement_contents SET dismissed = 1, dismissed_end_time = ?, dismissed_at = ? WHERE announcement_id = ?"
    }

    class AnnouncementDeleteAllStatement(
        database: RoomDatabase,
    ) : a0_2(database) {
        override fun b(): String = "DELETE FROM announcement_contents"
    }
}
