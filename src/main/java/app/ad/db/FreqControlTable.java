package app.ad.db;

import android.content.ContentValues;
import android.database.Cursor;

import ad.model.FreqControl;
import app.database.AbstractDao;
import app.database.TaskDao;

/**
 * Row mapper for "freq_control", keyed by "adid" and "scope_package_name"; it is the TaskDao
 * behind DaoRegistry.taskDao.
 */
public final class FreqControlTable extends AbstractDao<FreqControl> implements TaskDao {

  /**
   * Removes every frequency row of the ad, whatever its scope.
   */
  @Override
  public void removeByRowId(Long rowId) {
    deleteWhere("adid = ?", new String[]{String.valueOf(rowId)});
  }

  @Override
  public ContentValues toContentValues(Object value) {
    FreqControl v = (FreqControl) value;
    ContentValues cv = toUpdateValues(v);
    cv.put("adid", v.getAdId());
    cv.put("scope_package_name", v.getScopePackageName());
    return cv;
  }

  @Override
  public ContentValues toUpdateValues(Object object) {
    FreqControl v = (FreqControl) object;
    ContentValues cv = new ContentValues();
    cv.put("freq_scope", v.getFreqScope());
    cv.put("daily_freq", v.getDailyFreq());
    cv.put("daily_freq_count", v.getDailyFreqCount());
    cv.put("daily_freq_time", v.getDailyFreqTime());
    cv.put("total_freq", v.getTotalFreq());
    cv.put("total_freq_count", v.getTotalFreqCount());
    return cv;
  }

  @Override
  public ContentValues toKeyValues(Object object) {
    FreqControl v = (FreqControl) object;
    ContentValues cv = new ContentValues();
    cv.put("adid", v.getAdId());
    cv.put("scope_package_name", v.getScopePackageName());
    return cv;
  }

  @Override
  public String getTableName() {
    return "freq_control";
  }

  @Override
  public Object fromCursor(Cursor cursor) {
    Object t = null;
    if (cursor.getCount() > 0) {
      int columnIndex = cursor.getColumnIndex("adid");
      if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
        FreqControl v = new FreqControl();
        t = v;
        v.setAdId(cursor.getLong(columnIndex));
        columnIndex = cursor.getColumnIndex("freq_scope");
        if (-1 != columnIndex) {
          v.freqScope = cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("scope_package_name");
        if (-1 != columnIndex) {
          v.setScopePackageName(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("daily_freq");
        if (-1 != columnIndex) {
          v.setDailyFreq(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("daily_freq_count");
        if (-1 != columnIndex) {
          v.setDailyFreqCount(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("daily_freq_time");
        if (-1 != columnIndex) {
          v.setDailyFreqTime(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("total_freq");
        if (-1 != columnIndex) {
          v.setTotalFreq(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("total_freq_count");
        if (-1 != columnIndex) {
          v.setTotalFreqCount(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
      }
    }
    return t;
  }
}
