/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex, returning null if hashing throws.
 */
package device;

import java.security.MessageDigest;

public final class Md5Util {
  public static final int ZERO;

  static {
    ZERO = 0;
  }

  public static final class InstanceHolder {
    public static final Md5Util INSTANCE  = new Md5Util();
  }

  /**
   * md5摘要
   */
  public static String md5(String string) {
    String result = null;
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(string.getBytes("UTF-8"));
      byte[] bytes = md.digest();
      StringBuilder stringBuilder = new StringBuilder("");
      for (int i = 0; i < bytes.length; i++) {
        int b = bytes[i];
        // Signed bytes are shifted into 0 to 255 and those below 16 get a leading zero, so each
        // byte gives two digits: -1 gives ff and 5 gives 05.
        if (b < 0) {
          b += 256;
        }
        if (b < 16) {
          stringBuilder.append('0');
        }
        stringBuilder.append(Integer.toHexString(b));
      }
      result = stringBuilder.toString();
    } catch (Throwable throwable) {
      throwable.getMessage();
    }
    return result;
  }
}
