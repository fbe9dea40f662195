/*
 * Maps MonitorCache records to and from the monitor_cache table, keyed by uuid. toKeyValues
 * selects a row by uuid. toUpdateValues rewrites the monitor text, placement id, retry count and
 * package name, and toContentValues writes those four columns plus uuid for an insert.
 */
package app.ad.db;

import android.content.ContentValues;
import android.database.Cursor;

import ad.model.MonitorCache;
import app.database.AbstractDao;
import app.database.TagDao;

public final class MonitorCacheTable extends AbstractDao<MonitorCache> implements TagDao {
  @Override
  public ContentValues toContentValues(Object value) {
    MonitorCache v = (MonitorCache) value;
    ContentValues cv = new ContentValues();
    cv.put("uuid", v.getUuid());
    cv.put("monitor", v.getMonitor());
    cv.put("placement_id", v.getPlacementId());
    cv.put("retry_count", v.getRetryCount());
    cv.put("package_name", v.getPackageName());
    return cv;
  }

  @Override
  public ContentValues toUpdateValues(Object object) {
    // uuid is absent because toKeyValues carries it, so updates never change a row's key.
    MonitorCache v = (MonitorCache) object;
    ContentValues cv = new ContentValues();
    cv.put("monitor", v.getMonitor());
    cv.put("placement_id", v.getPlacementId());
    cv.put("retry_count", v.getRetryCount());
    cv.put("package_name", v.getPackageName());
    return cv;
  }

  @Override
  public ContentValues toKeyValues(Object object) {
    MonitorCache v = (MonitorCache) object;
    ContentValues cv = new ContentValues();
    cv.put("uuid", v.getUuid());
    return cv;
  }

  @Override
  public String getTableName() {
    return "monitor_cache";
  }

  /**
   * Returns null when the cursor has no rows or the current row lacks a uuid. Otherwise each other
   * column is copied only if the query returned it, and a NULL value becomes null, so a NULL
   * retry_count stays null rather than 0.
   */
  @Override
  public Object fromCursor(Cursor cursor) {
    Object t = null;
    if (cursor.getCount() > 0) {
      int columnIndex;
      columnIndex = cursor.getColumnIndex("uuid");
      if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
        MonitorCache v = new MonitorCache();
        t = v;
        v.setUuid(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex("monitor");
        if (-1 != columnIndex) {
          v.setMonitor(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("placement_id");
        if (-1 != columnIndex) {
          v.setPlacementId(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("retry_count");
        if (-1 != columnIndex) {
          v.setRetryCount(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("package_name");
        if (-1 != columnIndex) {
          String s = null;
          if (!cursor.isNull(columnIndex)) {
            s = cursor.getString(columnIndex);
          }

          v.setPackageName(s);
        }
      }
    }
    return t;
  }
}
