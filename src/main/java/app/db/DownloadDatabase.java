package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;
import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;

import java.util.ArrayList;

/**
 * SQLite store of the app downloads, one row per entry id. Rows survive restarts so that a
 * download can be resumed or its finished file found again.
 */
public final class DownloadDatabase extends SQLiteOpenHelper {

    public static final String TABLE = "download_entry";

    public static DownloadDatabase instance;

    public DownloadDatabase(Context context) {
        super(context, "phrike_download.db", null, 1);
    }

    public static synchronized DownloadDatabase getInstance() {
        if (instance == null) {
            instance = new DownloadDatabase(Utils.getApp());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT PRIMARY KEY NOT NULL, url TEXT, reurl TEXT,"
                + " reurl2 TEXT, tempurl TEXT, name TEXT, pack_name TEXT, icon TEXT, md5v TEXT, file_path TEXT,"
                + " current_length INTEGER, total_length INTEGER, progress REAL, status TEXT, trytimes INTEGER,"
                + " extra_info TEXT, version_name TEXT, version_code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(DownloadEntry entry) {
        getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(entry), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes the row of the entry, adding it when it is not stored yet. */
    public synchronized void update(DownloadEntry entry) {
        ContentValues values = toValues(entry);
        if (getWritableDatabase().update(TABLE, values, "id = ?", new String[]{entry.id}) == 0) {
            getWritableDatabase().insert(TABLE, null, values);
        }
    }

    public synchronized void saveEntry(DownloadEntry entry) {
        update(entry);
    }

    /** A failed download keeps its row with status error and no file. */
    public synchronized void recordError(DownloadEntry entry) {
        entry.status = DownloadStatus.error;
        entry.filePath = "";
        update(entry);
    }

    public synchronized void delete(DownloadEntry entry) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{entry.id});
    }

    public synchronized DownloadEntry findEntry(String id) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "id = ?", new String[]{id}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized ArrayList<DownloadEntry> queryAll() {
        ArrayList<DownloadEntry> entries = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                entries.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return entries;
    }

    private static ContentValues toValues(DownloadEntry entry) {
        ContentValues values = new ContentValues();
        values.put("id", entry.id);
        values.put("url", entry.url);
        values.put("reurl", entry.reurl);
        values.put("reurl2", entry.reurl2);
        values.put("tempurl", entry.tempurl);
        values.put("name", entry.name);
        values.put("pack_name", entry.packName);
        values.put("icon", entry.icon);
        values.put("md5v", entry.md5v);
        values.put("file_path", entry.filePath);
        values.put("current_length", entry.currentLength);
        values.put("total_length", entry.totalLength);
        values.put("progress", entry.progress);
        values.put("status", entry.status == null ? DownloadStatus.idle.name() : entry.status.name());
        values.put("trytimes", entry.trytimes);
        values.put("extra_info", entry.extraInfo);
        values.put("version_name", entry.versionName);
        values.put("version_code", entry.versionCode);
        return values;
    }

    private static DownloadEntry fromCursor(Cursor cursor) {
        DownloadEntry entry = new DownloadEntry();
        entry.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        entry.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        entry.reurl = cursor.getString(cursor.getColumnIndexOrThrow("reurl"));
        entry.reurl2 = cursor.getString(cursor.getColumnIndexOrThrow("reurl2"));
        entry.tempurl = cursor.getString(cursor.getColumnIndexOrThrow("tempurl"));
        entry.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        entry.packName = cursor.getString(cursor.getColumnIndexOrThrow("pack_name"));
        entry.icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
        entry.md5v = cursor.getString(cursor.getColumnIndexOrThrow("md5v"));
        entry.filePath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
        entry.currentLength = cursor.getInt(cursor.getColumnIndexOrThrow("current_length"));
        entry.totalLength = cursor.getInt(cursor.getColumnIndexOrThrow("total_length"));
        entry.progress = cursor.getDouble(cursor.getColumnIndexOrThrow("progress"));
        entry.status = DownloadStatus.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("status")));
        entry.trytimes = cursor.getInt(cursor.getColumnIndexOrThrow("trytimes"));
        entry.extraInfo = cursor.getString(cursor.getColumnIndexOrThrow("extra_info"));
        entry.versionName = cursor.getString(cursor.getColumnIndexOrThrow("version_name"));
        entry.versionCode = cursor.getString(cursor.getColumnIndexOrThrow("version_code"));
        return entry;
    }
}
