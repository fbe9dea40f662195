/*
 * ValueSupplier that inserts an array of prepared rows into the DAO's table one at a time and
 * returns the array length.
 */
package app.database;

import android.content.ContentValues;

import task.ValueSupplier;

public final class InsertValuesTask implements ValueSupplier {
    public final AbstractDao dao;
    public final ContentValues[] values;

    public InsertValuesTask(AbstractDao dao, ContentValues[] values) {
        this.dao = dao;
        this.values = values;
    }

    @Override
    public final Object get() {
        for (ContentValues localContentValues : this.values) {
            AbstractDao dao = this.dao;
            String table = dao.getTableName();
            // Inside insertAll's transaction this check is true, so rows insert directly; outside
            // one, each row gets its own transaction through InsertRowTask.
            if (AbstractDao.getDatabase().isDbLockedByCurrentThread()) {
                synchronized (dao.lock) {
                    dao.insertRow(table, localContentValues);
                }
            } else {
                ((Long) AbstractDao.runInTransaction(new InsertRowTask(dao, table, localContentValues))).longValue();
            }
        }
        // Reaching here means every insert succeeded, because insertRow throws on failure.
        return Integer.valueOf(this.values.length);
    }
}
