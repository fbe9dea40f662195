/*
 * Maps TransmitRequest records to and from the transmit_request table, keyed by uuid, and sweeps
 * expired rows. Inserts write eighteen columns, updates write the same columns minus uuid, and
 * fromCursor reads them back. clearAll passes deleteWhere a condition that matches rows whose
 * close_date has passed. Several columns are paired with getters of other names, and the reader
 * uses the same pairing, so each value returns to the field it came from.
 */
package app.ad.db;

import android.content.ContentValues;
import android.database.Cursor;

import ad.model.TransmitRequest;
import app.database.AbstractDao;
import app.database.StatsDao;

public final class TransmitRequestTable extends AbstractDao<TransmitRequest> implements StatsDao {
  @Override
  public ContentValues toContentValues(Object value) {
    TransmitRequest v = (TransmitRequest) value;
    ContentValues cv = new ContentValues();
    cv.put("uuid", v.getUuid());
    cv.put("ad_key", v.getAdKey());
    cv.put("app_version", v.getAppVersion());
    cv.put("display_time", v.getDisplayTime());
    cv.put("duration", v.getDuration());
    cv.put("placement_id", v.getPlacementId());
    cv.put("retry_count", v.getRetryCount());
    cv.put("package_name", v.getPackageName());
    cv.put("is_triggered", v.getIsTriggered());
    cv.put("result_url", v.getResultUrl());
    cv.put("close_date", v.getCloseDate());
    // The ad_from column holds getAdSign, freq_type holds getTotalFreq, daily_freq holds
    // getAdFrom, total_freq holds getDailyFreq and ad_sign holds getTransmitUrl. fromCursor
    // inverts exactly this pairing, so a change here needs the matching change there and in
    // toUpdateValues.
    cv.put("ad_from", v.getAdSign());
    cv.put("freq_type", v.getTotalFreq());
    cv.put("daily_freq", v.getAdFrom());
    cv.put("total_freq", v.getDailyFreq());
    cv.put("ad_position", v.getAdPosition());
    cv.put("ad_sign", v.getTransmitUrl());
    cv.put("ad_id", v.getAdId());
    return cv;
  }

  @Override
  public ContentValues toUpdateValues(Object object) {
    TransmitRequest v = (TransmitRequest) object;
    ContentValues cv = new ContentValues();
    cv.put("ad_key", v.getAdKey());
    cv.put("app_version", v.getAppVersion());
    cv.put("display_time", v.getDisplayTime());
    cv.put("duration", v.getDuration());
    cv.put("placement_id", v.getPlacementId());
    cv.put("retry_count", v.getRetryCount());
    cv.put("package_name", v.getPackageName());
    cv.put("is_triggered", v.getIsTriggered());
    cv.put("result_url", v.getResultUrl());
    cv.put("close_date", v.getCloseDate());
    // Same pairing as toContentValues; the two lists must stay aligned, or an update would put a
    // value in a different column than an insert does.
    cv.put("ad_from", v.getAdSign());
    cv.put("freq_type", v.getTotalFreq());
    cv.put("daily_freq", v.getAdFrom());
    cv.put("total_freq", v.getDailyFreq());
    cv.put("ad_position", v.getAdPosition());
    cv.put("ad_sign", v.getTransmitUrl());
    cv.put("ad_id", v.getAdId());
    return cv;
  }

  @Override
  public ContentValues toKeyValues(Object object) {
    TransmitRequest v = (TransmitRequest) object;
    ContentValues cv = new ContentValues();
    cv.put("uuid", v.getUuid());
    return cv;
  }

  @Override
  public String getTableName() {
    return "transmit_request";
  }

  /**
   * Targets rows whose close_date is below the current epoch milliseconds: with now at 10000,
   * close_date 9999 matches and 10000 does not. A NULL close_date never satisfies the comparison,
   * and any Throwable from deleteWhere is swallowed.
   */
  @Override
  public void clearAll() {
    String where = "close_date < " + System.currentTimeMillis();
    try {
      deleteWhere(where, null);
    } catch (Throwable ignored) {
    }
  }

  /**
   * Returns null for an empty cursor or a row whose uuid is absent or NULL. Otherwise each column
   * present in the query is copied, with NULL becoming null, and an absent column leaves the field
   * as the new object holds it.
   */
  @Override
  public Object fromCursor(Cursor cursor) {
    Object t = null;
    if (cursor.getCount() > 0) {
      int columnIndex;
      columnIndex = cursor.getColumnIndex("uuid");
      if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
        TransmitRequest v = new TransmitRequest();
        t = v;
        v.setUuid(cursor.getString(columnIndex));
        columnIndex = cursor.getColumnIndex("ad_key");
        if (-1 != columnIndex) {
          v.setAdKey(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("is_triggered");
        if (-1 != columnIndex) {
          v.setIsTriggered(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("app_version");
        if (-1 != columnIndex) {
          v.setAppVersion(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("display_time");
        if (-1 != columnIndex) {
          v.setDisplayTime(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("duration");
        if (-1 != columnIndex) {
          v.setDuration(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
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
          v.setPackageName(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("result_url");
        if (-1 != columnIndex) {
          v.setResultUrl(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("close_date");
        if (-1 != columnIndex) {
          v.setCloseDate(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }

        // Reads use the same column-to-setter pairing as the writers; for example, the daily_freq
        // column feeds setAdFrom.
        columnIndex = cursor.getColumnIndex("ad_from");
        if (-1 != columnIndex) {
          v.setAdSign(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("freq_type");
        if (-1 != columnIndex) {
          v.setTotalFreq(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("daily_freq");
        if (-1 != columnIndex) {
          v.setAdFrom(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("total_freq");
        if (-1 != columnIndex) {
          v.setDailyFreq(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("ad_position");
        if (-1 != columnIndex) {
          v.setAdPosition(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("ad_id");
        if (-1 != columnIndex) {
          v.setAdId(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }

        // ad_sign holds the transmit URL that the writers take from getTransmitUrl.
        columnIndex = cursor.getColumnIndex("ad_sign");
        if (-1 != columnIndex) {
          String s = null;
          if (!cursor.isNull(columnIndex)) {
            s = cursor.getString(columnIndex);
          }

          v.setTransmitUrl(s);
        }
      }
    }
    return t;
  }
}
