/*
 * Holds fixed download settings behind a lazily created shared instance. Static helpers keep a
 * remembered cache path, query disk space, change file permissions and look up a downloaded file
 * by key through the download database.
 */
package app.storage;

import android.os.StatFs;
import android.text.TextUtils;

import app.db.DownloadDatabase;

import com.dalsaria.downloader.entities.DownloadEntry;

import java.io.File;
import java.io.IOException;

public final class DownloadConfig {
    public static DownloadConfig instance;
    public static String cachePath = "";
    public final int mode = 1;
    public final int maxSize = 400;
    public final boolean autoClean = true;
    public final int maxTasks = 2;
    public final boolean autoStart = false;
    public final long checkInterval = 1000L;
    public String lastPath;

    public DownloadConfig() {
    }

    /**
     * Runs chmod 777 on the path as a separate process without waiting for it; only a failure to
     * launch is reported, by printing it.
     */
    public static void chmodPath(String path) {
        try {
            String command = "chmod 777 " + path;
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // [0] = total bytes, [1] = available bytes; both stay 0 on failure
    public static long[] getStorageSpace(String path) {
        long[] space = new long[]{0L, 0L};

        try {
            File file = new File(path);
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = (long)statFs.getBlockSize();
            long blockCount = (long)statFs.getBlockCount();
            long availableBlocks = (long)statFs.getAvailableBlocks();
            // Sizes are block count times block size; e.g. 1000 blocks of 4096 bytes give 4096000.
            space[0] = blockCount * blockSize;
            space[1] = blockSize * availableBlocks;
        } catch (Exception e) {
        }

        return space;
    }

    /**
     * Creates the instance on the first call when none exists and returns that same one
     * afterwards.
     */
    public static DownloadConfig getInstance() {
        if (instance == null) {
            synchronized(DownloadConfig.class) {
                instance = new DownloadConfig();
            }
        }

        return instance;
    }

    /**
     * Null when the database has no entry for key or its file path is empty; the file itself is
     * not checked for existence.
     */
    public static File getCachedFile(String key) {
        DownloadEntry entry = DownloadDatabase.getInstance().findEntry(key);
        return entry != null && !TextUtils.isEmpty(entry.filePath) ? new File(entry.filePath) : null;
    }

    /**
     * Sets the shared static path that getCachePath returns.
     */
    public static void recordPath(String path) {
        cachePath = path;
    }

    public static String getCachePath() {
        return cachePath;
    }
}
