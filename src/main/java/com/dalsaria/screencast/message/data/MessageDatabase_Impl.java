/*
 * Builds the SQLite database behind MessageDatabase, which holds one messages table at schema
 * version 1. createOpenHelper gives a RoomOpenHelper a delegate that creates, drops and validates
 * that table and passes create, open and destructive-migration events on to the registered
 * callbacks. It then hands that helper to the configured open-helper factory. The invalidation
 * tracker watches only messages, clearAllTables empties it, and messageDao lazily builds one
 * MessageDaoImpl shared by every caller.
 */
package com.dalsaria.screencast.message.data;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageDatabase_Impl extends MessageDatabase {
    /**
     * Volatile so that the unlocked read in messageDao sees a fully built instance once another
     * thread has published it.
     */
    public volatile MessageDaoImpl messageDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first string passed after the delegate is the same value that createAllTables writes
        // into room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                // message_id is the primary key. Only banner_url, jump_config_type and
                // jump_config_link may be NULL; the flags are stored as INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`message_id` TEXT NOT NULL, `title` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `banner_url` TEXT, `jump_config_type` INTEGER, `jump_config_link` TEXT, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `min_version` INTEGER NOT NULL, `max_version` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `read_flag` INTEGER NOT NULL, `deleted_flag` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE with the fixed id keeps exactly one identity row, even if
                // creation runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f2e867fbc09c84500fc7f52a2b56fb3a')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                // After the table is dropped, each registered callback is told the migration was
                // destructive.
                _db.execSQL("DROP TABLE IF EXISTS `messages`");
                final List<? extends RoomDatabase.Callback> _callbacks = MessageDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
                final List<? extends RoomDatabase.Callback> _callbacks = MessageDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is initialized, and only then
                // do the user callbacks run with a usable database.
                MessageDatabase_Impl.this.mDatabase = _db;
                MessageDatabase_Impl.this.internalInitInvalidationTracker(_db);
                final List<? extends RoomDatabase.Callback> _callbacks = MessageDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each column lists its name, type, whether it is NOT NULL, and its primary-key
                // position. message_id is at position 1, all others at 0, and none has a default
                // value.
                final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(15);
                _columnsMessages.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, 1));
                _columnsMessages.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsMessages.put("subtitle", new TableInfo.Column("subtitle", "TEXT", true, 0, null, 1));
                _columnsMessages.put("banner_url", new TableInfo.Column("banner_url", "TEXT", false, 0, null, 1));
                _columnsMessages.put("jump_config_type", new TableInfo.Column("jump_config_type", "INTEGER", false, 0, null, 1));
                _columnsMessages.put("jump_config_link", new TableInfo.Column("jump_config_link", "TEXT", false, 0, null, 1));
                _columnsMessages.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("min_version", new TableInfo.Column("min_version", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("max_version", new TableInfo.Column("max_version", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("read_flag", new TableInfo.Column("read_flag", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("deleted_flag", new TableInfo.Column("deleted_flag", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
                final TableInfo _existingMessages = TableInfo.read(_db, "messages");
                // A mismatch against the table actually on disk returns a failed result whose
                // message shows both the expected and the found layout.
                if (!_infoMessages.equals(_existingMessages)) {
                    return new RoomOpenHelper.ValidationResult(false, "messages(com.dalsaria.screencast.message.data.MessageEntity).\n"
                            + " Expected:\n" + _infoMessages + "\n"
                            + " Found:\n" + _existingMessages);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f2e867fbc09c84500fc7f52a2b56fb3a", "e6086e33d6b3e5760c19255d36a3d9cf");
        final Context _context = configuration.context;
        // The factory builder needs a context, so a configuration without one fails here before
        // any helper is created.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context).name(configuration.name).callback(_openCallback).build());
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // No shadow tables or views are involved, so change notifications cover the messages table
        // alone.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // MessageDao is registered with an empty list, meaning it needs no type converters.
        _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No automatic migrations are declared for this schema.
        return Arrays.asList();
    }

    @Override
    public final void clearAllTables() {
        // Must run off the main thread because it opens the writable database and blocks on disk
        // work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The delete runs inside a transaction, so either all rows go or none do.
            _db.execSQL("DELETE FROM `messages`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // In the finally block, a full WAL checkpoint moves the deletions into the main file.
            // VACUUM then shrinks it, but only outside any enclosing transaction, where SQLite
            // cannot vacuum.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final MessageDao messageDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the
        // recheck inside the lock stops two threads from each building one.
        if (messageDao != null) {
            return messageDao;
        } else {
            synchronized(this) {
                if(messageDao == null) {
                    messageDao = new MessageDaoImpl(this);
                }
                return messageDao;
            }
        }
    }
}
