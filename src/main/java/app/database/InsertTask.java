/*
 * Carries a DAO and one row's values for insertInTransaction.
 */
package app.database;

import android.content.ContentValues;

public final class InsertTask {
    final AbstractDao dao;
    final ContentValues values;

    public InsertTask(AbstractDao dao, ContentValues values) {
        this.dao = dao;
        this.values = values;
    }
}
