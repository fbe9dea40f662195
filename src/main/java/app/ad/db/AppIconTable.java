/*
 * Maps AppInfo2 icon records to and from the app_icon table, with one row per from_package_name.
 * Inserts stamp from_package_name with the package name reported by the manager singleton. Updates
 * change only the icon URL and md5, and they locate the row through the object's own from package
 * name.
 */
package app.ad.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import ad.model.AppInfo2;
import app.database.AbstractDao;
import app.database.SessionDao;

public final class AppIconTable extends AbstractDao<AppInfo2> implements SessionDao {
    @Override
    public ContentValues toContentValues(Object object) {
        AppInfo2 v = (AppInfo2) object;
        ContentValues cv = new ContentValues();
        cv.put("app_icon_url", v.getAppIconUrl());
        cv.put("app_icon_md5", v.getAppIconMd5());
        // The inserted key comes from the running host's manager and not from v, so a later update
        // keyed by v.getFromPackageName matches only if the two names agree.
        cv.put("from_package_name", DalsariaAdManager.getInstance().getPackageName());
        return cv;
    }

    @Override
    public ContentValues toUpdateValues(Object object) {
        AppInfo2 v = (AppInfo2) object;
        ContentValues cv = new ContentValues();
        cv.put("app_icon_url", v.getAppIconUrl());
        cv.put("app_icon_md5", v.getAppIconMd5());
        return cv;
    }

    @Override
    public ContentValues toKeyValues(Object object) {
        AppInfo2 v = (AppInfo2) object;
        ContentValues cv = new ContentValues();
        cv.put("from_package_name", v.getFromPackageName());
        return cv;
    }

    @Override
    public String getTableName() {
        return "app_icon";
    }

    /**
     * Returns null for an empty cursor or a row without a from_package_name; a NULL icon URL or
     * md5 becomes null in the result.
     */
    @Override
    public Object fromCursor(Cursor cursor) {
        Object t = null;
        if (cursor.getCount() > 0) {
            int columnIndex;
            columnIndex = cursor.getColumnIndex("from_package_name");
            if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
                AppInfo2 v = new AppInfo2();
                t = v;
                columnIndex = cursor.getColumnIndex("from_package_name");
                if (-1 != columnIndex) {
                    v.setFromPackageName(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("app_icon_url");
                if (-1 != columnIndex) {
                    v.setAppIconUrl(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("app_icon_md5");
                if (-1 != columnIndex) {
                    String s = null;
                    if (!cursor.isNull(columnIndex)) {
                        s = cursor.getString(columnIndex);
                    }

                    v.setAppIconMd5(s);
                }
            }
        }
        return t;
    }
}
