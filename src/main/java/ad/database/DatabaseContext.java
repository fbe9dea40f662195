/*
 * Context wrapper that places the database on external storage under the cache directory when it
 * can, and falls back to the app's internal database path otherwise. Any failure, whether creating
 * the file, opening it or writing to it, is persisted through InternalFlags, so later lookups skip
 * external storage altogether. getDatabasePath picks the location and openDatabase opens it,
 * redoing the open internally when the external file cannot be opened or written.
 */
package ad.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.os.Environment;

import app.util2.CacheDirUtils;

import java.io.File;

public final class DatabaseContext
        extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String dbname) {
        // if use external storage
        if (!InternalFlags.isInternal()) {
            // check if the external storage is mounted
            File result = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                try {
                    // Any exception from here on is caught below and leaves result null, which
                    // sends the lookup to internal storage.
                    String db_dir = CacheDirUtils.getDirectory().getAbsolutePath();
                    File externalDir = new File(db_dir);
                    boolean success = externalDir.exists();
                    // success stays false only if the directory is absent and mkdirs fails.
                    if (!success) {
                        success = externalDir.mkdirs();
                    }
                    if (success) {
                        File databaseFile = new File(externalDir, dbname);
                        success = databaseFile.exists();
                        if (!success) {
                            // Creates an empty file so writability can be checked up front; a file
                            // that already exists is accepted without checking canWrite.
                            success = databaseFile.createNewFile() && databaseFile.canWrite();
                        }
                        if (success) {
                            result = databaseFile;
                        }
                    }
                } catch (Throwable err) {
                    err.toString();
                }
            }
            if (result != null) return result;
            // if not on external storage or an error occurred then the database will be on internal storage
            InternalFlags.markInternal();
        }
        return super.getDatabasePath(dbname);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return openDatabase(name, mode, factory, null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return openDatabase(name, mode, factory, errorHandler);
    }

    public SQLiteDatabase openDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        SQLiteDatabase result = null;
        // getDatabasePath runs first and may itself set the internal flag, so the check below sees
        // its outcome.
        String path = getDatabasePath(name).getAbsolutePath();
        // check if external storage is used
        if (!InternalFlags.isInternal()) {
            try {
                // CREATE_IF_NECESSARY | NO_LOCALIZED_COLLATORS
                result = SQLiteDatabase.openDatabase(path, factory, 0x10000010, errorHandler);
            } catch (Exception ignored) {
                InternalFlags.markInternal();
                return super.openOrCreateDatabase(name, mode, factory, errorHandler);
            }
            // probe if this instance is writable
            try {
                // Writes a throwaway table to learn whether the external file is really writable;
                // only the read-only error switches to internal storage, while other errors keep
                // the external instance.
                result.execSQL("CREATE TABLE IF NOT EXISTS euthenia_temp (name TEXT)");
                result.execSQL("DROP TABLE euthenia_temp");
            } catch (SQLiteReadOnlyDatabaseException roe) {
                result.close();
                InternalFlags.markInternal();
                roe.toString();
                result = super.openOrCreateDatabase(name, mode, factory, errorHandler);
            } catch (Throwable err) {
                err.toString();
            }
        } else {
            result = super.openOrCreateDatabase(name, mode, factory, errorHandler);
        }
        return result;
    }

}
