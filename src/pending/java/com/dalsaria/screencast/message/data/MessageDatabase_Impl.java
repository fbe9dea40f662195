package com.dalsaria.screencast.message.data;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.f_2;
import androidx.room.m_2;
import androidx.room.x;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageDatabase_Impl extends MessageDatabase {
    /**
     * volatile lets the double-checked lazy init in messageDao() publish safely across threads.
     */
    public volatile MessageDaoImpl messageDao;

    @Override
    public final p0.c_2 f(f_2 configuration) {
        // Schema version 1; the two hashes passed below must match the table schema or the open
        // check fails.
        final x _openCallback = new x(configuration, new x.a_2(1) {
            @Override
            public final void a(q0.a_2 _db) {
                // Schema creation; column names and nullability must match the validation map in
                // g().
                _db.g("CREATE TABLE IF NOT EXISTS `messages` (`message_id` TEXT NOT NULL, `title` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `banner_url` TEXT, `jump_config_type` INTEGER, `jump_config_link` TEXT, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `min_version` INTEGER NOT NULL, `max_version` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `read_flag` INTEGER NOT NULL, `deleted_flag` INTEGER NOT NULL, PRIMARY KEY(`message_id`))");
                _db.g("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash that Room compares on later opens to detect schema
                // changes.
                _db.g("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f2e867fbc09c84500fc7f52a2b56fb3a')");
            }

            @Override
            public final void b(q0.a_2 _db) {
                // Drops the table on destructive recreation before callbacks run.
                _db.g("DROP TABLE IF EXISTS `messages`");
                final List<? extends RoomDatabase.b_2> _callbacks = MessageDatabase_Impl.this.g_3;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void c() {
                final List<? extends RoomDatabase.b_2> _callbacks = MessageDatabase_Impl.this.g_3;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void d(q0.a_2 _db) {
                // The open database is stored before internal setup and callbacks so they see a
                // ready handle.
                MessageDatabase_Impl.this.a = _db;
                MessageDatabase_Impl.this.l(_db);
                final List<? extends RoomDatabase.b_2> _callbacks = MessageDatabase_Impl.this.g_3;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).getClass();
                    }
                }
            }

            @Override
            public final void e() {
            }

            @Override
            public final void f(q0.a_2 _db) {
                n0.c_2.a(_db);
            }

            @Override
            public final x.b_2 g(q0.a_2 _db) {
                // Expected schema: 15 columns, message_id as primary key position 1, the rest
                // nullable only where the CREATE statement allows.
                final HashMap<String, n0.d_2.a_2> _columnsMessages = new HashMap<String, n0.d_2.a_2>(15);
                _columnsMessages.put("message_id", new n0.d_2.a_2("message_id", "TEXT", true, 1, null, 1));
                _columnsMessages.put("title", new n0.d_2.a_2("title", "TEXT", true, 0, null, 1));
                _columnsMessages.put("subtitle", new n0.d_2.a_2("subtitle", "TEXT", true, 0, null, 1));
                _columnsMessages.put("banner_url", new n0.d_2.a_2("banner_url", "TEXT", false, 0, null, 1));
                _columnsMessages.put("jump_config_type", new n0.d_2.a_2("jump_config_type", "INTEGER", false, 0, null, 1));
                _columnsMessages.put("jump_config_link", new n0.d_2.a_2("jump_config_link", "TEXT", false, 0, null, 1));
                _columnsMessages.put("start_time", new n0.d_2.a_2("start_time", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("end_time", new n0.d_2.a_2("end_time", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("min_version", new n0.d_2.a_2("min_version", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("max_version", new n0.d_2.a_2("max_version", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("priority", new n0.d_2.a_2("priority", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("created_at", new n0.d_2.a_2("created_at", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("updated_at", new n0.d_2.a_2("updated_at", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("read_flag", new n0.d_2.a_2("read_flag", "INTEGER", true, 0, null, 1));
                _columnsMessages.put("deleted_flag", new n0.d_2.a_2("deleted_flag", "INTEGER", true, 0, null, 1));
                final HashSet<n0.d_2.b_2> _foreignKeysMessages = new HashSet<n0.d_2.b_2>(0);
                final HashSet<n0.d_2.d_3> _indicesMessages = new HashSet<n0.d_2.d_3>(0);
                final n0.d_2 _infoMessages = new n0.d_2("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
                final n0.d_2 _existingMessages = n0.d_2.a(_db, "messages");
                // A mismatch with the on-disk table returns failure with both expected and found
                // layouts in the message.
                if (!_infoMessages.equals(_existingMessages)) {
                    return new x.b_2(false, "messages(com.dalsaria.screencast.message.data.MessageEntity).\n"
                            + " Expected:\n" + _infoMessages + "\n"
                            + " Found:\n" + _existingMessages);
                }
                return new x.b_2(true, null);
            }
        }, "f2e867fbc09c84500fc7f52a2b56fb3a", "e6086e33d6b3e5760c19255d36a3d9cf");
        final Context _context = configuration.b;
        // A null context in the configuration is rejected before the helper is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        ((q0.c_2) configuration.a).getClass();
        return new q0.b_2(_context, configuration.c, _openCallback, false);
    }

    @Override
    public final m_2 e() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // The invalidation tracker watches only the messages table.
        return new m_2(this, _shadowTablesMap, _viewTables, "messages");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> i() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO needs no type converters.
        _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends m0.a_2>> h() {
        final HashSet<Class<? extends m0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends m0.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<m0.b_2> g() {
        return Arrays.asList();
    }

    @Override
    public final MessageDao messageDao() {
        // Fast path without locking; the synchronized re-check keeps to one DAO instance.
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
