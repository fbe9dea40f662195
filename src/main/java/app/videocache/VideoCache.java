/*
 * Manages a "video" folder under the app's cache directory and builds paths and URLs for videos.
 * The static initializer and getVideoPath both create the folder and set initialized. If setup
 * throws, initialized stays false and getVideoPath tries again on its next call.
 * getCachedVideoPath names a file by hashing a token, getVideoPath uses its argument as the name
 * directly, and buildAuthUrl appends a time-stamped MD5 signature to a URL.
 */
package app.videocache;

import android.util.Log;


import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.File;
import java.net.URL;
import java.security.MessageDigest;

import cache.DirectoryUtil;

public final class VideoCache {

    /**
     * This becomes true only when directory setup finishes without throwing.
     */
    public static boolean initialized = false;
    public static String cacheDir;

    static {
        try {
            cacheDir = DalsariaAdManager.getInstance().getApplicationContext().getCacheDir().getPath() + File.separator + "video";
            DirectoryUtil.ensureDirectory(cacheDir);

            final File f = new File(cacheDir);
            if (!f.exists() || !f.isDirectory())
                f.mkdirs();

            initialized = true;
        } catch (final Throwable t) {
            initialized = false;
        }
    }

    // The file name is the MD5 of the token as lowercase hex.
    public static String getCachedVideoPath(final String token) {
        final StringBuilder path = new StringBuilder().append(cacheDir).append(File.separator);
        String hash;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(token.getBytes("UTF-8"));
            final byte[] bytes = messageDigest.digest();
            final StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < bytes.length; ++i) {
                int b = bytes[i];
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255. Values below
                // 0x10 get a leading '0', so each byte gives two hex digits: -1 becomes "ff" and
                // 10 becomes "0a". The 16 digest bytes give 32 characters.
                if (b < 0) b += 256;
                if (b < 0x10) sb.append('0');
                sb.append(Integer.toHexString(b));
            }
            hash = sb.toString();
        } catch (final Throwable t) {
            // Any failure while hashing falls back to an empty hash instead of throwing.
            hash = "";
        }
        return path + hash + ".mp4";
    }

    // Appends an auth_key signed with the MD5 of path-timestamp-rand-uid-key.
    public static String buildAuthUrl(final String videoUrl, final String k) {
        try {
            final URL url = new URL(videoUrl);

            // The timestamp is in whole seconds since the epoch, written as a decimal string.
            final String prextime = System.currentTimeMillis() / 1000 + "";
            final String path = url.getPath();
            final String rand = "0";
            final String uid = "0";
            final String sekey = k;

            // rand and uid are always "0". Example: path "/v/a.mp4" at time 1000 with key "k"
            // gives the text "/v/a.mp4-1000-0-0-k".
            final String text2sign = path + "-" + prextime + "-" + rand + "-" + uid + "-" + sekey;

            String hash;
            try {
                final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(text2sign.getBytes("UTF-8"));
                final byte[] bytes = messageDigest.digest();
                final StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < bytes.length; ++i) {
                    int b = bytes[i];
                    if (b < 0) b += 256;
                    if (b < 0x10) sb.append('0');
                    sb.append(Integer.toHexString(b));
                }
                hash = sb.toString();
            } catch (final Throwable t) {
                hash = "";
            }

            // The result is videoUrl + "?auth_key=1000-0-0-" plus 32 hex digits. The key k is used
            // only in the signed text and never appears in the URL.
            return videoUrl + "?auth_key=" + prextime + "-" + rand + "-" + uid + "-" + hash;
        } catch (final Exception e) {
            // A malformed URL is logged, and an empty string is returned.
            Log.e("synchronized", e.toString());
            return "";
        }
    }

    /**
     * Unlike getCachedVideoPath, nothing is hashed here: the argument itself becomes the file name
     * before ".mp4".
     */
    public static String getVideoPath(final String videoUrl) {
        if (!initialized) {
            try {
                cacheDir = DalsariaAdManager.getInstance().getApplicationContext().getCacheDir().getPath() + File.separator + "video";
                DirectoryUtil.ensureDirectory(cacheDir);

                final File f = new File(cacheDir);
                if (!f.exists() || !f.isDirectory())
                    f.mkdirs();

                initialized = true;
            } catch (final Throwable t) {
                initialized = false;
            }
        }
        // Example: cacheDir "/c/video" with the argument "abc" gives "/c/video/abc.mp4".
        return cacheDir + File.separator + videoUrl + ".mp4";
    }

}
