/*
 * Pairs SQL text with positional arguments and binds each argument to a SqlProgram, picking the
 * bind method from the argument's runtime type. getSql supplies the text, and bindTo fills that
 * program's placeholders in order without executing anything.
 */
package sqlite;

public class SqlBindArgs implements SqlQuery {
	/**
	 * May be null, meaning no arguments; element k is bound at placeholder k + 1.
	 */
	public final Object[] bindArgs;
	/**
	 * Stored as Object, but getSql casts it, so anything other than a String makes getSql throw
	 * ClassCastException.
	 */
	public final Object sql;

	@Override
	public final void bindTo(SqlProgram program) {
		Object[] args = bindArgs;

		// A null array binds nothing and returns without error.
		if (args != null) {
			int i = 0, max = args.length;

			while (i < max) {
				// bind indexes are 1-based
				int index = ++i;
				// i has already been advanced, so i - 1 is the element for this 1-based index; for
				// args {null, "a", 3, true} the calls are bindNull(1), bindString(2, "a"),
				// bindLong(3, 3), bindLong(4, 1).
				Object it = args[i - 1];

				if (it == null) {
					program.bindNull(index);
				} else {
					if (it instanceof byte[]) {
						program.bindBlob(index, (byte[]) it);
					} else {
						double value;
						// Float is widened to double, so 0.1f binds as 0.10000000149011612 rather
						// than 0.1.
						if (it instanceof Float) {
							value = ((Float) it).floatValue();
							program.bindDouble(index, value);
						} else if (it instanceof Double) {
							value = ((Double) it).doubleValue();
							program.bindDouble(index, value);
						} else {
							long value1;
							// Long, Integer, Short and Byte all bind as 64-bit integers.
							if (it instanceof Long) {
								value1 = ((Long) it).longValue();
								program.bindLong(index, value1);
							} else if (it instanceof Integer) {
								value1 = ((Integer) it).intValue();
								program.bindLong(index, value1);
							} else if (it instanceof Short) {
								value1 = ((Short) it).shortValue();
								program.bindLong(index, value1);
							} else if (it instanceof Byte) {
								value1 = ((Byte) it).byteValue();
								program.bindLong(index, value1);
							} else if (it instanceof String) {
								String queryArg = (String) it;
								program.bindString(index, queryArg);
							} else {
								// Boolean is stored as 1 for true and 0 for false.
								if (it instanceof Boolean) {
									boolean flag = ((Boolean) it).booleanValue();
									value1 = flag ? 1L : 0L;
									program.bindLong(index, value1);
								} else {
									// Any other type, such as a Character, stops binding here; the
									// placeholders before this index stay bound.
									throw new IllegalArgumentException("Cannot bind " + it + " at index " + index + " Supported types: null, byte[], float, double, long, int, short, byte, string");
								}
							}
						}
					}
				}
			}

		}
	}

	public SqlBindArgs(Object sql, Object[] bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs;
	}

	@Override
	public final String getSql() {
		return (String) this.sql;
	}
}
