/*
 * Answers every query, for any URI, with an empty cursor that has the columns deviceid, uuid and
 * expiredate. insert and delete throw UnsupportedOperationException, update reports zero rows and
 * getType returns null, so the provider stores and changes nothing.
 */
package com.dalsaria.edeviceid.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class DeviceIdContentProvider extends ContentProvider {

    static {
        new UriMatcher(UriMatcher.NO_MATCH);
    }

    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final Cursor query(final Uri uri, final String[] projection,
                              final String selection, final String[] selectionArgs,
                              final String sortOrder) {
        // The MatrixCursor gets no rows, so callers see the three column names but getCount() is
        // 0.
        final String[] columns = {"deviceid", "uuid", "expiredate"};
        return new MatrixCursor(columns);
    }

    @Override
    public final String getType(final Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final int delete(final Uri uri, final String selection,
                            final String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public final int update(final Uri uri, final ContentValues values,
                            final String selection, final String[] selectionArgs) {
        // Reports 0 rows changed and ignores the values and selection.
        return 0;
    }
}
