package install;

public final class Flags {

	public static int primary;
	public static int secondary;

}
