package com.dalsaria.screencast.announcement.data;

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

public final class AnnouncementDatabase_Impl extends AnnouncementDatabase {
    public volatile RoomAnnouncementContentDao announcementDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1; a changed schema is recreated (the builder allows destructive
        // migration).
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `announcement_contents` (`announcement_id` TEXT NOT NULL, `type` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `button_text` TEXT NOT NULL, `jump_config_type` INTEGER, `jump_config_link` TEXT NOT NULL, `countdown_seconds` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `original_index` INTEGER NOT NULL, `dismissed` INTEGER NOT NULL, `dismissed_end_time` INTEGER NOT NULL, `dismissed_at` INTEGER NOT NULL, PRIMARY KEY(`announcement_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '66977ae340f9047ae8ac4e92b0f8eb05')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `announcement_contents`");
                final List<? extends RoomDatabase.Callback> _callbacks = AnnouncementDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
                final List<? extends RoomDatabase.Callback> _callbacks = AnnouncementDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                AnnouncementDatabase_Impl.this.mDatabase = _db;
                AnnouncementDatabase_Impl.this.internalInitInvalidationTracker(_db);
                final List<? extends RoomDatabase.Callback> _callbacks = AnnouncementDatabase_Impl.this.mCallbacks;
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
                final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(14);
                _columns.put("announcement_id", new TableInfo.Column("announcement_id", "TEXT", true, 1, null, 1));
                _columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columns.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, 1));
                _columns.put("button_text", new TableInfo.Column("button_text", "TEXT", true, 0, null, 1));
                _columns.put("jump_config_type", new TableInfo.Column("jump_config_type", "INTEGER", false, 0, null, 1));
                _columns.put("jump_config_link", new TableInfo.Column("jump_config_link", "TEXT", true, 0, null, 1));
                _columns.put("countdown_seconds", new TableInfo.Column("countdown_seconds", "INTEGER", true, 0, null, 1));
                _columns.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, 1));
                _columns.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, 1));
                _columns.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, 1));
                _columns.put("original_index", new TableInfo.Column("original_index", "INTEGER", true, 0, null, 1));
                _columns.put("dismissed", new TableInfo.Column("dismissed", "INTEGER", true, 0, null, 1));
                _columns.put("dismissed_end_time", new TableInfo.Column("dismissed_end_time", "INTEGER", true, 0, null, 1));
                _columns.put("dismissed_at", new TableInfo.Column("dismissed_at", "INTEGER", true, 0, null, 1));
                final TableInfo _info = new TableInfo("announcement_contents", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existing = TableInfo.read(_db, "announcement_contents");
                if (!_info.equals(_existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "announcement_contents(com.dalsaria.screencast.announcement.data.AnnouncementContentEntity).\n"
                            + " Expected:\n" + _info + "\n"
                            + " Found:\n" + _existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "66977ae340f9047ae8ac4e92b0f8eb05", "66977ae340f9047ae8ac4e92b0f8eb05");
        final Context _context = configuration.context;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context).name(configuration.name).callback(_openCallback).build());
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "announcement_contents");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AnnouncementContentDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    @Override
    public final void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `announcement_contents`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final AnnouncementContentDao announcementDao() {
        if (announcementDao != null) {
            return announcementDao;
        } else {
            synchronized(this) {
                if (announcementDao == null) {
                    announcementDao = new RoomAnnouncementContentDao(this);
                }
                return announcementDao;
            }
        }
    }
}
