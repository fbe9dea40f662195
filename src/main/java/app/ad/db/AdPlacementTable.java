package app.ad.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.util.List;

import ad.model.AdPlacement;
import app.database.AbstractDao;
import app.database.AdPositionDao;

/**
 * Row mapper for "ad_placement", keyed by "placement_id"; it is the AdPositionDao behind
 * DaoRegistry.adPositionDao.
 */
public final class AdPlacementTable extends AbstractDao<AdPlacement> implements AdPositionDao {

  @Override
  public int deleteByIds(Long[] ids) {
    if (ids == null || ids.length == 0) {
      return 0;
    }
    StringBuilder where = new StringBuilder("placement_id in (");
    String[] args = new String[ids.length];
    for (int i = 0; i < ids.length; i++) {
      where.append(i == 0 ? "?" : ", ?");
      args[i] = String.valueOf(ids[i]);
    }
    where.append(')');
    return deleteWhere(where.toString(), args);
  }

  @Override
  public List<AdPlacement> queryByPosition(AdPosition position) {
    return queryWhere("adid in (select adid from advertisement where ad_position = ?)",
        new String[]{String.valueOf(position.getId())});
  }

  @Override
  public ContentValues toContentValues(Object value) {
    AdPlacement v = (AdPlacement) value;
    ContentValues cv = toUpdateValues(v);
    cv.put("placement_id", v.getPlacementId());
    return cv;
  }

  @Override
  public ContentValues toUpdateValues(Object object) {
    AdPlacement v = (AdPlacement) object;
    ContentValues cv = new ContentValues();
    cv.put("adid", v.getAdId());
    cv.put("from_package_name", v.getFromPackageName());
    cv.put("freq_scope", v.getFreqScope());
    cv.put("p_time", v.getPTime());
    cv.put("time_stamp", v.getTimeStamp());
    cv.put("scope_package_name", v.getScopePackageName());
    cv.put("app_icon_switch", v.getAppIconSwitch());
    cv.put("ad_key", v.getAdKey());
    return cv;
  }

  @Override
  public ContentValues toKeyValues(Object object) {
    AdPlacement v = (AdPlacement) object;
    ContentValues cv = new ContentValues();
    cv.put("placement_id", v.getPlacementId());
    return cv;
  }

  @Override
  public String getTableName() {
    return "ad_placement";
  }

  @Override
  public Object fromCursor(Cursor cursor) {
    Object t = null;
    if (cursor.getCount() > 0) {
      int columnIndex = cursor.getColumnIndex("placement_id");
      if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
        AdPlacement v = new AdPlacement();
        t = v;
        v.setPlacementId(cursor.getLong(columnIndex));
        columnIndex = cursor.getColumnIndex("adid");
        if (-1 != columnIndex) {
          v.setAdId(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("from_package_name");
        if (-1 != columnIndex) {
          v.setFromPackageName(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("freq_scope");
        if (-1 != columnIndex) {
          v.freqScope = cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("p_time");
        if (-1 != columnIndex) {
          v.setPTime(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("time_stamp");
        if (-1 != columnIndex) {
          v.setTimeStamp(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("scope_package_name");
        if (-1 != columnIndex) {
          v.setScopePackageName(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("app_icon_switch");
        if (-1 != columnIndex) {
          v.setAppIconSwitch(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("ad_key");
        if (-1 != columnIndex) {
          v.setAdKey(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
        }
      }
    }
    return t;
  }
}
