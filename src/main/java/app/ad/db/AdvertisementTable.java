package app.ad.db;

import android.content.ContentValues;
import android.database.Cursor;

import ad.model.Advertisement;
import app.database.AbstractDao;
import app.database.ReportDao;

/**
 * Row mapper for "advertisement", keyed by "adid"; it is the ReportDao behind
 * DaoRegistry.reportDao.
 */
public final class AdvertisementTable extends AbstractDao<Advertisement> implements ReportDao {

  /**
   * Drops the ads whose close date has passed.
   */
  @Override
  public void clearCache() {
    deleteWhere("close_date < ?", new String[]{String.valueOf(System.currentTimeMillis())});
  }

  @Override
  public ContentValues toContentValues(Object value) {
    Advertisement v = (Advertisement) value;
    ContentValues cv = toUpdateValues(v);
    cv.put("adid", v.getAdId());
    return cv;
  }

  @Override
  public ContentValues toUpdateValues(Object object) {
    Advertisement v = (Advertisement) object;
    ContentValues cv = new ContentValues();
    cv.put("ad_type", v.getAdType());
    cv.put("settlement", v.getSettlement());
    cv.put("seconds", v.getSeconds());
    cv.put("open_date", v.getOpenDate());
    cv.put("close_date", v.getCloseDate());
    cv.put("clickable", v.getClickable());
    cv.put("click_params", v.getClickParams());
    cv.put("is_fullscreen", v.getFullscreen());
    cv.put("is_show_ad", v.getShowAd());
    cv.put("ad_from", v.getAdFrom());
    cv.put("skip_time", v.getSkipTime());
    cv.put("url", v.getUrl());
    cv.put("ad_position", v.getAdPosition());
    return cv;
  }

  @Override
  public ContentValues toKeyValues(Object object) {
    Advertisement v = (Advertisement) object;
    ContentValues cv = new ContentValues();
    cv.put("adid", v.getAdId());
    return cv;
  }

  @Override
  public String getTableName() {
    return "advertisement";
  }

  @Override
  public Object fromCursor(Cursor cursor) {
    Object t = null;
    if (cursor.getCount() > 0) {
      int columnIndex = cursor.getColumnIndex("adid");
      if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
        Advertisement v = new Advertisement();
        t = v;
        v.setAdId(cursor.getLong(columnIndex));
        columnIndex = cursor.getColumnIndex("ad_type");
        if (-1 != columnIndex) {
          v.setAdType(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("settlement");
        if (-1 != columnIndex) {
          v.setSettlement(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("seconds");
        if (-1 != columnIndex) {
          v.setSeconds(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("open_date");
        if (-1 != columnIndex) {
          v.setOpenDate(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("close_date");
        if (-1 != columnIndex) {
          v.setCloseDate(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("clickable");
        if (-1 != columnIndex) {
          v.setClickable(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("click_params");
        if (-1 != columnIndex) {
          v.setClickParams(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("is_fullscreen");
        if (-1 != columnIndex) {
          v.setFullscreen(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("is_show_ad");
        if (-1 != columnIndex) {
          v.setShowAd(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("ad_from");
        if (-1 != columnIndex) {
          v.setAdFrom(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("skip_time");
        if (-1 != columnIndex) {
          v.setSkipTime(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("url");
        if (-1 != columnIndex) {
          v.setUrl(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("ad_position");
        if (-1 != columnIndex) {
          v.setAdPosition(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }
      }
    }
    return t;
  }
}
