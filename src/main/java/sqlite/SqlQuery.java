package sqlite;

/**
 * A query with its SQL text and the arguments it binds to a compiled program.
 */
public interface SqlQuery {

	String getSql();

	/** Binds this query's arguments to the program (1-based positions). */
	void bindTo(SqlProgram program);
}
