/*
 * Pairs an int with another CacheKey so that both feed one digest and both take part in equality
 * and hashing.
 */
package app.cache.key;

import util.HashUtils;
import cachekey.CacheKey;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class IntKeyPair implements CacheKey {
  public final CacheKey key;
  public final int intValue;

  public IntKeyPair(int intValue, CacheKey key) {

    this.intValue = intValue;
    this.key = key;
  }

  @Override
  public final void updateDigest(MessageDigest messageDigest) {
    // The wrapped key's bytes go first, then the int as four big-endian bytes, which is
    // ByteBuffer's default order, so 1 adds 00 00 00 01.
    key.updateDigest(messageDigest);
    messageDigest.update(ByteBuffer.allocate(4).putInt(intValue).array());
  }

  @Override
  public final boolean equals(Object o) {
    boolean z = false;
    if (o instanceof IntKeyPair) {
      IntKeyPair other = (IntKeyPair) o;
      if (intValue == other.intValue) {
        if (key.equals(other.key)) {
          z = true;
        }
      }
    }
    return z;
  }

  @Override
  public final int hashCode() {
    return util.HashUtils.hash(intValue, key);
  }
}
