/*
 * ValueSupplier for runInTransaction that inserts one row into the given table while holding the
 * DAO's monitor and returns the new row id as a Long.
 */
package app.database;

import android.content.ContentValues;

import task.ValueSupplier;

public final class InsertRowTask
        implements ValueSupplier {
    public final AbstractDao dao;
    public final String table;
    public final ContentValues values;

    public InsertRowTask(AbstractDao dao, String table, ContentValues values) {
        this.dao = dao;
        this.table = table;
        this.values = values;
    }

    @Override
    public final Object get() {
        long pos;
        synchronized (this.dao.lock) {
            pos = this.dao.insertRow(this.table, this.values);
        }
        return pos;
    }
}
