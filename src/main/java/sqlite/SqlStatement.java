/*
 * Adds insert and update/delete execution to a bindable compiled program.
 */
package sqlite;

public interface SqlStatement extends SqlProgram {
	long executeInsert();

	int executeUpdateDelete();
}
