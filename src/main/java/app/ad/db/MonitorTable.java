package app.ad.db;

import android.content.ContentValues;
import android.database.Cursor;

import ad.model.Monitor;
import app.database.AbstractDao;
import app.database.PlayRecordDao;

/**
 * Row mapper for "monitor", keyed by "uuid"; it is the PlayRecordDao behind
 * DaoRegistry.playRecordDao.
 */
public final class MonitorTable extends AbstractDao<Monitor> implements PlayRecordDao {

  /**
   * Removes the monitor links of one ad.
   */
  @Override
  public void removeById(long id) {
    deleteWhere("ad_id = ?", new String[]{String.valueOf(id)});
  }

  /**
   * Removes the monitor links stored for one placement, before its new ones are written.
   */
  @Override
  public void removeOlderThan(long placementId) {
    deleteWhere("placement_id = ?", new String[]{String.valueOf(placementId)});
  }

  @Override
  public ContentValues toContentValues(Object value) {
    Monitor v = (Monitor) value;
    ContentValues cv = toUpdateValues(v);
    cv.put("uuid", v.getUuid());
    return cv;
  }

  @Override
  public ContentValues toUpdateValues(Object object) {
    Monitor v = (Monitor) object;
    ContentValues cv = new ContentValues();
    cv.put("placement_id", v.getPlacementId());
    cv.put("ad_id", v.getAdId());
    cv.put("click_url", v.getClickUrl());
    cv.put("view_url", v.getViewUrl());
    return cv;
  }

  @Override
  public ContentValues toKeyValues(Object object) {
    Monitor v = (Monitor) object;
    ContentValues cv = new ContentValues();
    cv.put("uuid", v.getUuid());
    return cv;
  }

  @Override
  public String getTableName() {
    return "monitor";
  }

  @Override
  public Object fromCursor(Cursor cursor) {
    Object t = null;
    if (cursor.getCount() > 0) {
      int columnIndex = cursor.getColumnIndex("uuid");
      if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
        Monitor v = new Monitor();
        t = v;
        v.setUuid(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex("placement_id");
        if (-1 != columnIndex) {
          v.setPlacementId(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("ad_id");
        if (-1 != columnIndex) {
          v.setAdId(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("click_url");
        if (-1 != columnIndex) {
          v.setClickUrl(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("view_url");
        if (-1 != columnIndex) {
          v.setViewUrl(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
      }
    }
    return t;
  }
}
