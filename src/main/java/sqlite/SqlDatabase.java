/*
 * Defines the database operations the sqlite package relies on: transactions, raw and compiled
 * SQL, queries built from a SqlQuery, and closing through Closeable.
 */
package sqlite;

import android.database.Cursor;

import java.io.Closeable;

public interface SqlDatabase extends Closeable {
	void beginTransaction();

	boolean inTransaction();

	boolean isDbLockedByOtherThreads();

	Cursor query(SqlQuery query);

	void flushChanges();

	void execSQL(String sql);

	boolean isOpen();

	SqlStatement compileStatement(String sql);

	void setTransactionSuccessful();

	void endTransaction();
}
