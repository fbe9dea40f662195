package app.common;

/**
 * Shared handles under this name: the login client's session.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The login client's session; clear() signs the client out. */
    public static final Session session = new Session();

    public static final class Session {
        public void clear() {
            utils.ViewUtils.authClient.logout();
        }
    }
}
