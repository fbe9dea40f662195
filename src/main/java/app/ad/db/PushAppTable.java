package app.ad.db;

import android.content.ContentValues;
import android.database.Cursor;

import ad.model.AppInfo;
import app.database.AbstractDao;
import app.database.SettingDao;

/**
 * Row mapper for "push_app" (third-party apps pushed by the ad server), keyed by "apid"; it is the
 * SettingDao behind DaoRegistry.settingDao.
 */
public final class PushAppTable extends AbstractDao<AppInfo> implements SettingDao {

  @Override
  public ContentValues toContentValues(Object value) {
    AppInfo v = (AppInfo) value;
    ContentValues cv = toUpdateValues(v);
    cv.put("apid", v.getApId());
    return cv;
  }

  @Override
  public ContentValues toUpdateValues(Object object) {
    AppInfo v = (AppInfo) object;
    ContentValues cv = new ContentValues();
    cv.put("app_package", v.getAppPackage());
    cv.put("app_md5", v.getAppMd5());
    cv.put("opendate", v.getOpenDate());
    cv.put("closedate", v.getCloseDate());
    return cv;
  }

  @Override
  public ContentValues toKeyValues(Object object) {
    AppInfo v = (AppInfo) object;
    ContentValues cv = new ContentValues();
    cv.put("apid", v.getApId());
    return cv;
  }

  @Override
  public String getTableName() {
    return "push_app";
  }

  @Override
  public Object fromCursor(Cursor cursor) {
    Object t = null;
    if (cursor.getCount() > 0) {
      int columnIndex = cursor.getColumnIndex("apid");
      if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
        AppInfo v = new AppInfo();
        t = v;
        v.setApId(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex("app_package");
        if (-1 != columnIndex) {
          v.setAppPackage(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("app_md5");
        if (-1 != columnIndex) {
          v.setAppMd5(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("opendate");
        if (-1 != columnIndex) {
          v.setOpenDate(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("closedate");
        if (-1 != columnIndex) {
          v.setCloseDate(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
      }
    }
    return t;
  }
}
