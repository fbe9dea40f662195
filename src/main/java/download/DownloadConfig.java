package download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Settings of the download manager: the folder name under the app's files and how many downloads
 * run at once, which DownloadService reads. The callers also give how often a failed address is
 * tried again, the least time between two progress reports and whether a finished file is checked
 * against the entry's MD5; DownloadTask2 keeps its own tries and always checks a given MD5.
 */
public class DownloadConfig {
    public final String name;
    public final int maxTasks;
    private final Context context;

    public DownloadConfig(String name, int maxTasks, int retryTimes, int progressIntervalMs, boolean checkMd5, Context context) {
        this.name = name;
        this.maxTasks = Math.max(1, maxTasks);
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The folder downloads are written to: external files when mounted, else internal files. */
    public File getDownloadDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, name);
    }

    /** The file a download of url is written to, named after the last segment of the url. */
    public File getDownloadFile(Context context, String url) {
        String fileName = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            fileName = Integer.toHexString(String.valueOf(url).hashCode()) + ".apk";
        }
        return new File(getDownloadDir(context), fileName);
    }
}
