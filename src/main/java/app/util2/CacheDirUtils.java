/*
 * Helpers for picking a storage location. getDirectory returns a fixed hidden folder under
 * external storage. isStorageWritable tests a path by making it, writing and deleting a probe
 * file, and then checking free space. chmodPath runs the shell chmod 755 on a path and swallows
 * any failure, so callers get no sign that it did not work.
 */
package app.util2;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class CacheDirUtils {

    /**
     * Built once in the static block from two segments joined with File.separator; nothing in this
     * class reads it.
     */
    public static final String cachePath;

    static {
        String str = File.separator;
        cachePath = str + "Android" + str + "EutheniaCache";
    }

    /**
     * The hidden directory on external storage that keeps the ad data (its database among it);
     * made when missing. A plain file in its place is removed first.
     */
    public static File getDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/.D43447A180D59EEF0EA5A6803083B686/");
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }
        if (!dir.exists()) {
            // The mkdirs result is ignored, so the returned File may still not exist if creation
            // failed.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * True only when the path is non-empty, is or can be made a directory, a probe file there can
     * be created, written and deleted, and StatFs reports more than 80 MiB free. Any failure along
     * the way gives false.
     */
    public static boolean isStorageWritable(String path) {
        int wr = 0;
        boolean write = false;
        boolean isWrite = false;
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            File path1 = new File(path);
            path1.getAbsolutePath();
            chmodPath(path1.getAbsolutePath());

            if ((path1.isDirectory() || path1.mkdirs())) {
                File file = new File(path, "eu.txt");
                chmodPath(file.getAbsolutePath());
                try {
                    if (file.exists()) {
                        file.delete();
                    }

                    // Any old probe is deleted first so createNewFile can succeed; if creation
                    // still fails, wr stays 0.
                    if (file.createNewFile()) {
                        FileOutputStream out = new FileOutputStream(file);

                        byte[] buf = "abcdefghi!@#$%^".getBytes();
                        out.write(buf);
                        out.flush();
                        out.close();
                        file.length();
                        // Deleting the probe must also succeed, so a path where files can be
                        // written but not removed counts as not writable.
                        write = file.delete();
                        if (write) {
                            wr = 1;
                        }
                    }
                } catch (Exception ex) {
                    ex.toString();
                }

            }
            if (wr == 1) {
                long size = 0;
                try {
                    StatFs fs = new StatFs(path);
                    long blockSize = fs.getBlockSize();
                    long blocks = fs.getAvailableBlocks();
                    // Free space in MiB: 50,000 available blocks of 4096 bytes give 204,800,000
                    // bytes, then /1024/1024 gives 195, which passes the > 80 check. If StatFs
                    // throws, size stays 0 and the check fails.
                    size = (blocks * blockSize) / 1024 / 1024;
                } catch (Exception e) {

                }
                isWrite = size > 80;
            }

        }
        return isWrite;
    }

    public static void chmodPath(String path) {
        try {
            Runtime.getRuntime().exec(new String[]{"chmod", "755", path});
        } catch (Exception e) {
        }
    }
}
