/*
 * Holds one process-wide map from strings to CacheKey values that any thread can read and write.
 */
package app.cache.key;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import cachekey.CacheKey;

public final class SignatureCache {
  public static final ConcurrentMap<String, CacheKey> cache = new ConcurrentHashMap<>();
}
