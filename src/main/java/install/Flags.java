/*
 * Holds two process-wide static int values, both 0 until assigned.
 */
package install;

public final class Flags {

	public static int first;
	public static int second;

}
