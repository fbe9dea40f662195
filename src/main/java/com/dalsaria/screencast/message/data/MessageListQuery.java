/*
 * Runs one prepared query against the message database and maps every result row to a
 * MessageEntity, returning them in cursor order. Column positions are looked up by name once, then
 * each row's values are read and passed positionally to the MessageEntity constructor. The cursor
 * is closed in all cases, and the query object is released only when this callable is finalized,
 * so call can run more than once until then.
 */
package com.dalsaria.screencast.message.data;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class MessageListQuery implements Callable<List<MessageEntity>> {
  /**
   * This callable owns the query: it is reused on every call and released in finalize.
   */
  public final RoomSQLiteQuery query;

  public final MessageDaoImpl dao;

  public MessageListQuery(final MessageDaoImpl dao, final RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  @Override
  public final void finalize() {
    // Runs only when the garbage collector finalizes this object, so the query stays usable for
    // repeated calls until then.
    query.release();
  }

  @Override
  public final List<MessageEntity> call() {
    final Cursor _cursor = dao.getDatabase().query(query);
    try {
      // Each index is found by name before the loop; a missing column makes getColumnIndexOrThrow
      // throw instead of reading the wrong field.
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subtitle");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "banner_url");
      final int _cursorIndexOfJumpConfigType = CursorUtil.getColumnIndexOrThrow(_cursor, "jump_config_type");
      final int _cursorIndexOfJumpConfigLink = CursorUtil.getColumnIndexOrThrow(_cursor, "jump_config_link");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfMinVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "min_version");
      final int _cursorIndexOfMaxVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "max_version");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfReadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "read_flag");
      final int _cursorIndexOfDeletedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted_flag");
      // Presized to the row count, so an empty result yields an empty list rather than null.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageEntity _item;
        final String _tmpMessageId;
        // Text and nullable integer columns are checked for NULL and become null, including
        // message_id, title and subtitle, which the schema declares NOT NULL.
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _tmpMessageId = null;
        } else {
          _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpSubtitle;
        if (_cursor.isNull(_cursorIndexOfSubtitle)) {
          _tmpSubtitle = null;
        } else {
          _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
        }
        final String _tmpBannerUrl;
        if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
          _tmpBannerUrl = null;
        } else {
          _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        }
        final Integer _tmpJumpConfigType;
        if (_cursor.isNull(_cursorIndexOfJumpConfigType)) {
          _tmpJumpConfigType = null;
        } else {
          _tmpJumpConfigType = _cursor.getInt(_cursorIndexOfJumpConfigType);
        }
        final String _tmpJumpConfigLink;
        if (_cursor.isNull(_cursorIndexOfJumpConfigLink)) {
          _tmpJumpConfigLink = null;
        } else {
          _tmpJumpConfigLink = _cursor.getString(_cursorIndexOfJumpConfigLink);
        }
        final long _tmpStartTime;
        // The time, version and priority fields are read straight into primitives without a NULL
        // check.
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final int _tmpMinVersion;
        _tmpMinVersion = _cursor.getInt(_cursorIndexOfMinVersion);
        final int _tmpMaxVersion;
        _tmpMaxVersion = _cursor.getInt(_cursorIndexOfMaxVersion);
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
        final boolean _tmpReadFlag;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfReadFlag);
        // Flags are stored as integers, and any nonzero value, not just 1, reads as true.
        _tmpReadFlag = _tmp != 0;
        final boolean _tmpDeletedFlag;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDeletedFlag);
        _tmpDeletedFlag = _tmp_1 != 0;
        // Arguments are passed by position, so their order must match the MessageEntity
        // constructor exactly; swapped values of the same type would compile without error.
        _item = new MessageEntity(_tmpMessageId,_tmpTitle,_tmpSubtitle,_tmpBannerUrl,_tmpJumpConfigType,_tmpJumpConfigLink,_tmpStartTime,_tmpEndTime,_tmpMinVersion,_tmpMaxVersion,_tmpPriority,_tmpCreatedAt,_tmpUpdatedAt,_tmpReadFlag,_tmpDeletedFlag);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed even when a read or a constructor throws partway through the rows.
      _cursor.close();
    }
  }
}
