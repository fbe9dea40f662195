/*
 * Defines typed bind methods that fill the positional placeholders of a compiled program, which is
 * closed when done.
 */
package sqlite;

import java.io.Closeable;

public interface SqlProgram extends Closeable {
	void bindNull(int index);

	void bindString(int index, String value);

	void bindDouble(int index, double value);

	void bindLong(int index, long value);

	void bindBlob(int index, byte[] value);
}
