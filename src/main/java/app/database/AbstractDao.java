/*
 * Generic SQLite data access base. Subclasses supply a table name and mappings between items,
 * ContentValues and Cursor rows, and this class turns them into insert, update, delete and query
 * calls on one shared SQLiteDatabase. Rows are matched by a where clause that buildWhereClause
 * derives from the item's key values. Each write holds the DAO's own monitor. It runs directly
 * when the calling thread already holds the database lock, as inside an enclosing transaction, and
 * otherwise inside a transaction it opens and commits itself.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.widget.v_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.cookie.DatabaseInstance;
import task.ValueSupplier;
import logging.Logger;
import retry.RetryingGetter;

public abstract class AbstractDao<T>
        implements BaseDao<T> {
    /**
     * Monitor for every write on this DAO, including writes run from InsertTask, InsertRowTask and
     * InsertValuesTask; it is the DAO object itself.
     */
    public final AbstractDao lock = this;

    /**
     * Lazily creates the DatabaseInstance on first use and returns its value, so every DAO shares
     * one SQLiteDatabase.
     */
    public static SQLiteDatabase getDatabase() {
        if (DatabaseInstance.instance == null) {
            DatabaseInstance.instance = new DatabaseInstance(2);
        }
        return (SQLiteDatabase) DatabaseInstance.instance.value;
    }

    /**
     * Inserts the task's values into its DAO's table in a new transaction; an exception skips
     * setTransactionSuccessful, so endTransaction rolls back.
     */
    public static void insertInTransaction(InsertTask insertTask) {
        SQLiteDatabase realPlayer = getDatabase();
        realPlayer.beginTransaction();
        try {
            synchronized (insertTask.dao.lock) {
                insertTask.dao.insertRow(insertTask.dao.getTableName(), insertTask.values);
            }
            realPlayer.setTransactionSuccessful();
        } finally {
            realPlayer.endTransaction();
        }
    }

    /**
     * When this thread already holds the database lock, as inside deleteAll's transaction, the
     * delete joins it; otherwise it gets its own transaction. Returns the deleted row count.
     */
    @Override
    public final int deleteWhere(final String whereClause, final String[] whereArgs) {
        if (getDatabase().isDbLockedByCurrentThread()) {
            synchronized (this.lock) {
                final String table = getTableName();
                return getDatabase().delete(table, whereClause, whereArgs);
            }
        }

        SQLiteDatabase realPlayer = getDatabase();
        realPlayer.beginTransaction();
        try {
            int pos;
            synchronized (this.lock) {
                String table = getTableName();
                pos = getDatabase().delete(table, whereClause, whereArgs);
            }
            realPlayer.setTransactionSuccessful();
            return pos;
        } finally {
            realPlayer.endTransaction();
        }
    }

    public abstract String getTableName();

    public abstract ContentValues toContentValues(Object item);

    public abstract ContentValues toUpdateValues(Object item);

    /**
     * Builds one item from the cursor's current row; queryWhere calls it once per row.
     */
    public abstract Object fromCursor(Cursor cursor);

    /**
     * Key columns identifying an item's row; a null or empty result means the item cannot be
     * matched.
     */
    public abstract ContentValues toKeyValues(Object item);

    /**
     * Deletes each item by key inside one transaction, so each nested deleteWhere joins it;
     * returns total rows deleted, unkeyed items adding 0, and an exception rolls back every
     * delete.
     */
    @Override
    public final int deleteAll(List<T> items) {
        SQLiteDatabase realPlayer = getDatabase();
        realPlayer.beginTransaction();
        try {
            int count = 0;
            for (T entity : items) {
                count += this.delete2(entity);
            }
            realPlayer.setTransactionSuccessful();
            return count;
        } finally {
            realPlayer.endTransaction();
        }
    }

    /**
     * Returns rows changed, or 0 without touching the database when the item has no usable key;
     * the lock check matches deleteWhere.
     */
    @Override
    public final int update(T item) {
        int ret = 0;
        final ContentValues values = this.toUpdateValues(item);
        final v_2 pair = this.buildWhereClause(item);

        if (pair == null) {
            return ret;
        }

        if (getDatabase().isDbLockedByCurrentThread()) {
            synchronized (this.lock) {
                final String table = this.getTableName();
                return this.updateRows(table, values, (String) pair.a, (String[]) pair.b);
            }
        }

        SQLiteDatabase realPlayer = getDatabase();
        realPlayer.beginTransaction();
        try {
            int updated;
            synchronized (this.lock) {
                String table = this.getTableName();
                updated = this.updateRows(table, values, (String) pair.a, (String[]) pair.b);
            }
            realPlayer.setTransactionSuccessful();
            return updated;
        } finally {
            realPlayer.endTransaction();
        }
    }

    /**
     * Returns 0 when no where clause can be built, otherwise the rows deleteWhere removed.
     */
    @Override
    public final int delete2(T item) {
        int ret = 0;
        final v_2 pair = this.buildWhereClause(item);
        if (pair == null) {
            return ret;
        }

        return this.deleteWhere((String) pair.a, (String[]) pair.b);
    }

    /**
     * Runs the update through RetryingGetter.getWithRetry and unboxes the affected row count;
     * callers hold the monitor and choose the transaction.
     */
    public final int updateRows(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        RetryingGetter<Integer> retryingGetter = new RetryingGetter<Integer>(new supplier.ValueSupplier() {
            @Override
            public final Object get() {
                return AbstractDao.getDatabase().update(table, values, whereClause, whereArgs);
            }
        });
        return (Integer) retryingGetter.getWithRetry();
    }

    /**
     * Updates an existing matching row and returns null; returns the item unchanged when no row
     * matches or no key exists, which callers read as still needing an insert. A null item yields
     * null.
     */
    public final T updateIfExists(T item) {
        if (item == null) {
            return null;
        }
        final v_2 where = this.buildWhereClause(item);
        if (where == null) {
            return item;
        }
        if (((ArrayList) this.queryWhere((String) where.a, (String[]) where.b)).isEmpty()) {
            return item;
        }
        final String table = this.getTableName();
        final ContentValues values = this.toUpdateValues(item);

        if (getDatabase().isDbLockedByCurrentThread()) {
            synchronized (this.lock) {
                this.updateRows(table, values, (String) where.a, (String[]) where.b);
            }
        } else {
            SQLiteDatabase realPlayer = getDatabase();
            realPlayer.beginTransaction();
            try {
                synchronized (this.lock) {
                    this.updateRows(table, values, (String) where.a, (String[]) where.b);
                }
                realPlayer.setTransactionSuccessful();
            } finally {
                realPlayer.endTransaction();
            }
        }
        return null;
    }

    /**
     * Converts all items before opening the transaction, then inserts the array through
     * InsertValuesTask in one transaction; an empty list does nothing.
     */
    public void insertAll(List<T> items) {
        int size = items.size();
        if (size > 0) {
            ContentValues[] valuesArray = new ContentValues[size];

            for (int i = 0; i < size; ++i) {
                valuesArray[i] = this.toContentValues(items.get(i));
            }
            this.getTableName();
            runInTransaction(new InsertValuesTask(this, valuesArray));
        }
    }

    /**
     * insertOrThrow makes a failed insert throw instead of returning -1; the result is the new row
     * id.
     */
    public final long insertRow(final String table, final ContentValues values) {
        RetryingGetter<Long> retryingGetter = new RetryingGetter<Long>(new supplier.ValueSupplier() {

            @Override
            public final Object get() {
                SQLiteDatabase sqLiteDatabase = AbstractDao.getDatabase();
                return sqLiteDatabase.insertOrThrow(table, null, values);
            }

        });
        return (Long) retryingGetter.getWithRetry();
    }

    /**
     * Collects every column of each matching row; returns an empty list when nothing matches or
     * the cursor is null, and the finally step passes the cursor to AppLog.closeQuietly even when
     * fromCursor throws.
     */
    @Override
    public final List queryWhere(String selection, String[] selectionArgs) {
        ArrayList<T> list = new ArrayList<T>();
        String table = this.getTableName();
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add((T) this.fromCursor(cursor));
                }
            }
        } finally {
            androidx.lifecycle.AppLog.closeQuietly(cursor);
        }
        return list;
    }

    /**
     * Commits only when get returns normally; an exception leaves the transaction unmarked, so
     * endTransaction rolls it back.
     */
    public static Object runInTransaction(ValueSupplier valueSupplier) {
        SQLiteDatabase realPlayer = getDatabase();
        realPlayer.beginTransaction();
        try {
            Object obj = valueSupplier.get();
            realPlayer.setTransactionSuccessful();
            return obj;
        } finally {
            realPlayer.endTransaction();
        }
    }

    /**
     * Upsert: updateIfExists returns null after updating a match, otherwise the item is inserted.
     */
    @Override
    public final void insertIfAbsent(T item) {
        if (item == null) {
            return;
        }
        item = this.updateIfExists(item);
        if (item != null) {
            this.insert(item);
        }
    }

    /**
     * Items a (row exists) and b (no row): a is updated in place and only b reaches insertAll, in
     * a single batch.
     */
    @Override
    public final void insertAllIfAbsent(List<T> items) {
        if (Logger.isEmpty(items)) {
            return;
        }
        List<T> tlist = null;
        for (T entity : items) {
            T tem = this.updateIfExists(entity);
            if (tem != null) {
                if (tlist == null) {
                    tlist = new ArrayList<T>();
                }
                tlist.add(entity);
            }
        }
        if (tlist != null && !tlist.isEmpty()) {
            this.insertAll(tlist);
        }
    }

    /**
     * Joins a transaction this thread already holds, otherwise goes through insertInTransaction.
     */
    @Override
    public void insert(final T item) {
        if (item == null) {
            return;
        }
        final ContentValues values = this.toContentValues(item);
        if (getDatabase().isDbLockedByCurrentThread()) {
            synchronized (this.lock) {
                this.insertRow(this.getTableName(), values);
            }
        } else {
            insertInTransaction(new InsertTask(this, values));
        }
    }

    /**
     * Matches on the adid column, so whereArgs supplies the single placeholder's value; returns
     * the first row or null.
     */
    @Override
    public final Object findFirst(String[] whereArgs) {
        ArrayList<Object> local = (ArrayList) queryWhere("adid = ?", whereArgs);
        return local.isEmpty() ? null : local.get(0);
    }

    /**
     * Adds one 'column = ?' term per key, joined by 'and', and fills the argument array in the
     * same loop so positions line up. Keys id=5, type=x give ' id = ?  and type = ? ' with args
     * ["5", "x"]. Returns null for a null item, no keys, or any null key value.
     */
    public final v_2 buildWhereClause(T keyValues) {
        if (keyValues == null) {
            return null;
        }
        ContentValues keyValues2 = this.toKeyValues(keyValues);
        if ((keyValues2 == null) || (keyValues2.size() <= 0)) {
            return null;
        }
        StringBuilder localStringBuilder = new StringBuilder();
        String[] arrayOfString = new String[keyValues2.size()];
        boolean bool = true;
        int i = 0;
        Iterator localIterator = keyValues2.keySet().iterator();
        while (localIterator.hasNext()) {
            String key = (String) localIterator.next();
            if (bool) {
                bool = false;
                localStringBuilder.append(' ');
                localStringBuilder.append(key);
                localStringBuilder.append(" = ? ");
            } else {
                localStringBuilder.append(" and ");
                localStringBuilder.append(key);
                localStringBuilder.append(" = ? ");
            }
            arrayOfString[i] = keyValues2.getAsString(key);
            if (arrayOfString[i] == null) {
                return null;
            }
            i++;
        }
        return new v_2(localStringBuilder.toString(), arrayOfString);
    }
}
