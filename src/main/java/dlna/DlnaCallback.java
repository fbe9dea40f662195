package dlna;

/**
 * Holds the signed-in user's id (dbid) that the receiver names itself with; empty when nobody is
 * signed in.
 */
public final class DlnaCallback {
    public static String mCastDeviceUid = "";

    private DlnaCallback() {
    }
}
