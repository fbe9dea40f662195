/*
 * A CacheKey that adds no bytes to a digest, shared as the single EMPTY instance and printed as
 * its class name.
 */
package app.cache.key;

import java.security.MessageDigest;

import cachekey.CacheKey;

public final class EmptySignature implements CacheKey {
  public static final EmptySignature EMPTY = new EmptySignature();

  @Override
  public final void updateDigest(MessageDigest messageDigest) {}

  @Override
  public final String toString() {
    return "EmptySignature";
  }
}
