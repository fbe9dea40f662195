package common;

/**
 * Helper instance handed to the mirror player when it is created.
 */
public final class AppUtil {

    /** The MD5 hex of the URL, used as its cache key. */
    public static String getCacheKey(String url) {
        return kotlinx.coroutines.b0_2.u(url);
    }
}
