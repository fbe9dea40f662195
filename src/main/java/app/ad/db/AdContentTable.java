/*
 * Maps AdContent objects to and from rows of the ad_content table and sweeps out expired ad
 * content. Inserts use toContentValues, updates use toUpdateValues, and toKeyValues carries only
 * uuid to pick the row. fromCursor rebuilds an AdContent from the cursor's current row. deleteById
 * first handles every row whose closetime has passed, queuing a FileDeleter for each row's md5 on
 * the Analytics executor and then calling deleteAll on those rows, and afterwards deletes the rows
 * for the given ad id.
 */
package app.ad.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import ad.model.AdContent;
import analytics.Analytics;
import app.database.AbstractDao;
import app.database.CacheDao;
import app.videocache.FileDeleter;
import app.videocache.VideoCache;

public final class AdContentTable extends AbstractDao<AdContent> implements CacheDao {


    /**
     * Runs two independent phases, each in its own catch of Throwable, so a failure in the expiry
     * sweep never stops the ad id delete and no error reaches the caller.
     */
    @Override
    public void deleteById(long adId) {
        // closetime is compared with the current epoch milliseconds: with now at 6000, a row with
        // closetime 5999 is swept and one with 6000 is kept.
        String where = "closetime < " + System.currentTimeMillis();
        try {
            List<AdContent> pcs = queryWhere(where, null);
            for (int i = 0; pcs.size() > i; i++) {
                String md5 = pcs.get(i).getMd5();
                String cacheDir = VideoCache.cacheDir;
                try {
                    // One FileDeleter is submitted per expired row; a failed submit is swallowed
                    // so the loop still reaches the remaining rows, and the file work runs
                    // asynchronously.
                    Analytics.executor.submit(new FileDeleter(md5));
                } catch (Throwable ignored) {
                }
            }
            // Reached only after every deleter has been offered to the executor; if queryWhere
            // throws, this call removes none of the expired rows.
            deleteAll(pcs);
        } catch (Throwable ignored) { }
        String[] whereArgs = new String[]{String.valueOf(adId)};
        try {
            // adId is passed as the argument for the ? placeholder rather than spliced into the
            // text, and this step runs even when the sweep failed.
            deleteWhere("adid = ?", whereArgs);
        } catch (Throwable ignored) {
        }
    }



    /**
     * Full insert row with uuid included; the materialbyte column takes the file length.
     */
    @Override
    public ContentValues toContentValues(Object object) {
        AdContent v = (AdContent) object;
        ContentValues cv = new ContentValues();
        cv.put("uuid", v.getUuid());
        cv.put("adid", v.getAdId());
        cv.put("ad_media_url", v.getAdMediaUrl());
        cv.put("convermd5", v.getConverMd5());
        cv.put("converurl", v.getConverUrl());
        cv.put("m3u8url", v.getM3u8Url());
        cv.put("ad_type", v.getAdType());
        cv.put("md5", v.getMd5());
        cv.put("closetime", v.getCloseTime());
        cv.put("materialbyte", v.getFileLength());
        return cv;
    }

    /**
     * uuid is left out because toKeyValues supplies it as the row key, so an update never rewrites
     * it.
     */
    @Override
    public ContentValues toUpdateValues(Object object) {
        AdContent v = (AdContent) object;
        ContentValues cv = new ContentValues();
        cv.put("adid", v.getAdId());
        cv.put("ad_media_url", v.getAdMediaUrl());
        cv.put("ad_type", v.getAdType());
        cv.put("md5", v.getMd5());
        cv.put("m3u8url", v.getM3u8Url());
        cv.put("convermd5", v.getConverMd5());
        cv.put("converurl", v.getConverUrl());
        cv.put("closetime", v.getCloseTime());
        cv.put("materialbyte", v.getFileLength());
        return cv;
    }

    @Override
    public ContentValues toKeyValues(Object object) {
        AdContent v = (AdContent) object;
        ContentValues cv = new ContentValues();
        cv.put("uuid", v.getUuid());
        return cv;
    }

    @Override
    public String getTableName() {
        return "ad_content";
    }

    /**
     * Returns null for an empty cursor or when uuid is absent or NULL. A column missing from the
     * query leaves that field untouched, while a NULL column sets it to null.
     */
    @Override
    public Object fromCursor(Cursor cursor) {
        Object t = null;
        if (cursor.getCount() > 0) {
            int columnIndex;
            columnIndex = cursor.getColumnIndex("uuid");
            if (-1 != columnIndex && !cursor.isNull(columnIndex)) {
                AdContent v = new AdContent();
                t = v;
                v.setUuid(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("adid");
                if (-1 != columnIndex) {
                    v.setAdId(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("ad_media_url");
                if (-1 != columnIndex) {
                    v.setAdMediaUrl(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("closetime");
                if (-1 != columnIndex) {
                    v.setCloseTime(cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("m3u8url");
                if (-1 != columnIndex) {
                    v.setM3u8Url(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("converurl");
                if (-1 != columnIndex) {
                    v.setConverUrl(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("convermd5");
                if (-1 != columnIndex) {
                    v.setConverMd5(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("ad_type");
                if (-1 != columnIndex) {
                    v.setAdType(cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex));
                }

                columnIndex = cursor.getColumnIndex("md5");
                if (-1 != columnIndex) {
                    v.setMd5(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
                }
                // file_md5 feeds setMaterialByte only when the query returns that column; none of
                // this class's writers put file_md5.
                columnIndex = cursor.getColumnIndex("file_md5");
                if (-1 != columnIndex) {
                    v.setMaterialByte(cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex));
                }
                // materialbyte is read as an int into the file length, and NULL stays null rather
                // than becoming 0.
                columnIndex = cursor.getColumnIndex("materialbyte");
                if (-1 != columnIndex) {
                    Integer i = null;
                    if (!cursor.isNull(columnIndex)) {
                        i = cursor.getInt(columnIndex);
                    }

                    v.setFileLength(i);
                }
            }
        }
        return t;
    }
}
