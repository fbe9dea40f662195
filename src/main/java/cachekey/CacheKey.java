package cachekey;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A cache key: equal keys feed the same bytes into a digest, which names the cached entry.
 */
public interface CacheKey {

    /** Charset for turning key strings into digest bytes. */
    Charset CHARSET = Charset.forName("UTF-8");

    /** Adds this key's identifying bytes to the digest. */
    void updateDigest(MessageDigest messageDigest);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
