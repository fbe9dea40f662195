/*
 * Implements MessageDao directly on a RoomDatabase, running SQL against the messages table to
 * read, observe, upsert, flag and prune rows. Every write first asserts it is not inside a
 * suspending transaction. It then runs between beginTransaction and endTransaction, so a throw
 * before setTransactionSuccessful rolls the change back. getAll reads the fifteen columns by name,
 * and the insertion adapter binds the same fifteen in a fixed order, so the two must change
 * together. The flag updates and pruning build their IN lists on each call because the placeholder
 * count follows the list size, while the fixed delete-all statement is shared and reused.
 */
package com.dalsaria.screencast.message.data

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.CursorUtil
import androidx.room.util.StringUtil
import androidx.sqlite.db.SupportSQLiteStatement
import kotlinx.coroutines.flow.Flow

internal class MessageDaoImpl(
    val database: RoomDatabase,
) : MessageDao {
    /**
     * Binds each MessageEntity into the INSERT OR REPLACE statement; only insertAll uses it.
     */
    private val insertionAdapter = MessageInsertionAdapter(database)
    /**
     * Holds the reusable DELETE FROM messages statement that deleteAll acquires and releases.
     */
    private val deleteAdapter = MessageDeleteAdapter(database)

    override fun observeAll(): Flow<List<MessageEntity>> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM messages",
            0,
        )
        // Room re-runs the query callable whenever the messages table is invalidated, so each
        // committed insert, flag update or delete emits a fresh list; false means the query is not
        // wrapped in a transaction.
        return CoroutinesRoom.createFlow(
            database,
            false,
            arrayOf("messages"),
            MessageListQuery(this, query),
        )
    }

    override fun insertAll(messages: List<MessageEntity>) {
        // Room check that this blocking call is not made from inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        // The whole batch goes in under one transaction: if any insert throws, endTransaction runs
        // without setTransactionSuccessful and nothing from the batch is kept.
        database.beginTransaction()
        try {
            insertionAdapter.insert(messages)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun markAsDeleted(ids: List<String>) {
        database.assertNotSuspendingTransaction()
        // The statement is compiled on each call because its placeholder count follows the list;
        // for ids ["a","b"] appendPlaceholders writes "?,?", giving IN (?,?).
        val stringBuilder = StringBuilder()
        stringBuilder.append("UPDATE messages SET deleted_flag = 1 WHERE message_id IN (")
        StringUtil.appendPlaceholders(stringBuilder, ids.size)
        stringBuilder.append(")")
        val sqLiteStatement = database.compileStatement(stringBuilder.toString())
        // Bind indices start at 1, so the n-th id fills the n-th placeholder: "a" goes to 1 and
        // "b" to 2.
        var argIndex = 1
        for (id in ids) {
            if (id == null) {
                sqLiteStatement.bindNull(argIndex)
            } else {
                sqLiteStatement.bindString(argIndex, id)
            }
            argIndex++
        }
        database.beginTransaction()
        try {
            // Sets deleted_flag only on rows whose id is listed; ids with no row are ignored, and
            // the rows stay in the table until deleteByIds or deleteAll removes them.
            sqLiteStatement.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun markAsRead(ids: List<String>) {
        database.assertNotSuspendingTransaction()
        val stringBuilder = StringBuilder()
        // Same build, bind and execute steps as markAsDeleted, but sets read_flag instead.
        stringBuilder.append("UPDATE messages SET read_flag = 1 WHERE message_id IN (")
        StringUtil.appendPlaceholders(stringBuilder, ids.size)
        stringBuilder.append(")")
        val sqLiteStatement = database.compileStatement(stringBuilder.toString())
        var argIndex = 1
        for (id in ids) {
            if (id == null) {
                sqLiteStatement.bindNull(argIndex)
            } else {
                sqLiteStatement.bindString(argIndex, id)
            }
            argIndex++
        }
        database.beginTransaction()
        try {
            sqLiteStatement.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun deleteByIds(keepIds: List<String>) {
        database.assertNotSuspendingTransaction()
        val stringBuilder = StringBuilder()
        // Selects the complement: every row whose message_id is not listed is removed, so with
        // rows a, b and c and keepIds [b], rows a and c are deleted.
        stringBuilder.append("DELETE FROM messages WHERE message_id NOT IN (")
        StringUtil.appendPlaceholders(stringBuilder, keepIds.size)
        stringBuilder.append(")")
        val sqLiteStatement = database.compileStatement(stringBuilder.toString())
        var argIndex = 1
        for (id in keepIds) {
            if (id == null) {
                sqLiteStatement.bindNull(argIndex)
            } else {
                sqLiteStatement.bindString(argIndex, id)
            }
            argIndex++
        }
        database.beginTransaction()
        try {
            sqLiteStatement.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun deleteAll() {
        database.assertNotSuspendingTransaction()
        // The shared statement is acquired before the transaction and released in finally, so it
        // returns to the adapter even when execution throws.
        val statement = deleteAdapter.acquire()
        database.beginTransaction()
        try {
            statement.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            deleteAdapter.release(statement)
        }
    }

    override fun getAll(): List<MessageEntity> {
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM messages",
            0,
        )
        database.assertNotSuspendingTransaction()
        val cursor = database.query(query)
        try {
            // Indexes are looked up by name once, before the loop, so the table's column order
            // does not matter, and a missing column throws instead of reading the wrong field.
            val columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "message_id")
            val columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "title")
            val columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "subtitle")
            val columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "banner_url")
            val columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "jump_config_type")
            val columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "jump_config_link")
            val columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "start_time")
            val columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "end_time")
            val columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "min_version")
            val columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "max_version")
            val columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "priority")
            val columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "created_at")
            val columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at")
            val columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "read_flag")
            val columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "deleted_flag")
            // Presized to the cursor's row count, so adding rows never grows the list.
            val arrayList = ArrayList<MessageEntity>(cursor.count)
            while (cursor.moveToNext()) {
                // Arguments follow the MessageEntity constructor order; only banner_url,
                // jump_config_type and jump_config_link are checked for SQL NULL, and any nonzero
                // flag value reads as true, matching the 1 or 0 that bind writes.
                val messageEntity = MessageEntity(
                    cursor.getString(columnIndexOrThrow),
                    cursor.getString(columnIndexOrThrow2),
                    cursor.getString(columnIndexOrThrow3),
                    if (cursor.isNull(columnIndexOrThrow4)) null else cursor.getString(columnIndexOrThrow4),
                    if (cursor.isNull(columnIndexOrThrow5)) null else cursor.getInt(columnIndexOrThrow5),
                    if (cursor.isNull(columnIndexOrThrow6)) null else cursor.getString(columnIndexOrThrow6),
                    cursor.getLong(columnIndexOrThrow7),
                    cursor.getLong(columnIndexOrThrow8),
                    cursor.getInt(columnIndexOrThrow9),
                    cursor.getInt(columnIndexOrThrow10),
                    cursor.getInt(columnIndexOrThrow11),
                    cursor.getLong(columnIndexOrThrow12),
                    cursor.getLong(columnIndexOrThrow13),
                    cursor.getInt(columnIndexOrThrow14) != 0,
                    cursor.getInt(columnIndexOrThrow15) != 0,
                )
                arrayList.add(messageEntity)
            }
            return arrayList
        } finally {
            // Runs even if a row fails to map, so the cursor is closed and the query goes back to
            // Room's pool.
            cursor.close()
            query.release()
        }
    }

    /**
     * The column list in createQuery and bind indices 1 to 15 must stay in step; OR REPLACE swaps
     * out a row that conflicts on a unique constraint instead of failing the batch.
     */
    private class MessageInsertionAdapter(
        database: RoomDatabase,
    ) : EntityInsertionAdapter<MessageEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `messages` (`message_id`,`title`,`subtitle`,`banner_url`,`jump_config_type`,`jump_config_link`,`start_time`,`end_time`,`min_version`,`max_version`,`priority`,`created_at`,`updated_at`,`read_flag`,`deleted_flag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(
            statement: SupportSQLiteStatement,
            value: MessageEntity,
        ) {
            statement.bindString(1, value.messageId)
            statement.bindString(2, value.title)
            statement.bindString(3, value.subtitle)
            // Every index is bound for every entity, nulls included, because one statement is
            // reused across the whole batch.
            if (value.bannerUrl == null) {
                statement.bindNull(4)
            } else {
                statement.bindString(4, value.bannerUrl)
            }
            if (value.jumpConfigType == null) {
                statement.bindNull(5)
            } else {
                // Int fields are widened to Long because integer binding takes a Long.
                statement.bindLong(5, value.jumpConfigType.toLong())
            }
            if (value.jumpConfigLink == null) {
                statement.bindNull(6)
            } else {
                statement.bindString(6, value.jumpConfigLink)
            }
            statement.bindLong(7, value.startTime)
            statement.bindLong(8, value.endTime)
            statement.bindLong(9, value.minVersion.toLong())
            statement.bindLong(10, value.maxVersion.toLong())
            statement.bindLong(11, value.priority.toLong())
            statement.bindLong(12, value.createdAt)
            statement.bindLong(13, value.updatedAt)
            // Booleans are stored as 1 or 0, which getAll reads back with != 0.
            statement.bindLong(14, if (value.read) 1L else 0L)
            statement.bindLong(15, if (value.deleted) 1L else 0L)
        }
    }

    private class MessageDeleteAdapter(
        database: RoomDatabase,
    ) : SharedSQLiteStatement(database) {
        override fun createQuery(): String = "DELETE FROM messages"
    }
}
