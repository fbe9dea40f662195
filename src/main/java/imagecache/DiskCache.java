package imagecache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloaded image files kept in a directory, one file per URL, named by the MD5 of the URL.
 * Files are written to a temporary name first, so a reader never sees half a file.
 */
public final class DiskCache {

    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    /** Stores the bytes for the URL, replacing what was there; failures are dropped. */
    public void put(String url, byte[] bytes) {
        if (url == null || bytes == null) {
            return;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File target = fileFor(url);
        File temp = new File(dir, target.getName() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            out.write(bytes);
            out.close();
            out = null;
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (IOException e) {
            temp.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The stored bytes for the URL, or null when there are none or they cannot be read. */
    public byte[] get(String url) {
        if (url == null) {
            return null;
        }
        File file = fileFor(url);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private File fileFor(String url) {
        return new File(dir, md5(url));
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            String hex = new BigInteger(1, digest.digest(text.getBytes("UTF-8"))).toString(16);
            StringBuilder sb = new StringBuilder();
            for (int i = hex.length(); i < 32; i++) {
                sb.append('0');
            }
            return sb.append(hex).toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
