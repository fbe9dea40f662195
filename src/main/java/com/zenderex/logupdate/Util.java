/*
 * Static helpers for a random lowercase alphanumeric string, a hex MD5 digest and a yyyy-MM-dd
 * date from a millisecond timestamp. The private constructor keeps the class from being
 * instantiated.
 */
package com.zenderex.logupdate;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public final class Util {

    private Util() {
    }

    /**
     * One shared formatter using the default locale and time zone, reused by every
     * timeRolloverDate call.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Draws from 62 characters and lowercases the result, so only a to z and 0 to 9 appear. Each
     * letter has two chances in 62 against one for each digit. A length of zero or less gives an
     * empty string.
     */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString().toLowerCase();
    }

    /**
     * Hashes the string's bytes in the platform default charset. Each signed byte is made unsigned
     * by adding 256 (for example -1 becomes 255, written "ff"), and values below 16 get a leading
     * "0" (10 becomes "0a"), so the 16-byte digest always gives 32 hex characters. The result is
     * null if MD5 is unavailable.
     */
    public static String md5(String str) {
        MessageDigest messageDigest;
        String value = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            byte[] md = messageDigest.digest();
            StringBuffer strBuf = new StringBuffer("");
            for (int i = 0; i < md.length; i++) {
                int tmp = md[i];

                if (tmp < 0)
                    tmp += 256;

                if (tmp < 16)
                    strBuf.append("0");

                strBuf.append(Integer.toHexString(tmp));
            }
            value = strBuf.toString();
        } catch (NoSuchAlgorithmException e) {
            ALog.e("MD5加密失败, ");
        }
        return value;
    }

    /**
     * The timestamp is in milliseconds since the epoch, and only the calendar date is kept, in the
     * formatter's time zone.
     */
    public static String timeRolloverDate(long timeStamp) {
        Date date = new Date(timeStamp);
        return sdf.format(date);
    }

}
