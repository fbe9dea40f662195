/*
 * Starts or continues an app download for an ad, keyed by the ad id as a string. start stores its
 * three arguments in static fields, then looks the entry up in DownloadStorage. Idle or paused
 * entries resume and a pauseding entry is paused. A completed entry is installed if its file
 * exists, or else deleted and queued again. A missing entry is built from the app config and
 * added. buildEntry reads those static fields, so it relies on start having set them.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.n_2;

import app.recommend.ui.AppEntity;
import ad.model.Advertisement;
import com.dalsaria.downloader.entities.DownloadEntry;

import app.download.DownloadStorage;

import install.ApkInstaller;

import java.io.File;

public final class DownloadHelper {

    /**
     * Written on every start call; a later call overwrites them, so buildEntry uses the arguments
     * of the most recent call.
     */
    public static Context context;
    public static Advertisement appInfo;
    public static AppEntity appConfig;

    public static void start(Context context, Advertisement appInfo, AppEntity appConfig) {
        DownloadHelper.appConfig = appConfig;
        DownloadHelper.appInfo = appInfo;
        DownloadHelper.context = context;
        DownloadEntry downloadEntry = DownloadStorage.getInstance(context).queryDownloadEntry(String.valueOf(appInfo.getAdId()));
        if (downloadEntry != null) {
            // Statuses without a case here leave the entry as it is.
            switch (downloadEntry.status) {
                case idle:
                case paused:

                    DownloadStorage.getInstance(context).resume(downloadEntry);

                    break;
                case pauseding:
                    DownloadStorage.getInstance(context).pause(downloadEntry);
                    break;
                case completed:

                    //若文件存在，直接调起安装
                    String path = downloadEntry.filePath;
                    // A completed entry with an empty or null path does nothing at all.
                    if (!TextUtils.isEmpty(path)) {
                        //判断文件存在
                        boolean has = new File(path).exists();
                        if (has) {
                            //存在安装
                            n_2.a().b(100, "正在下载\n100%");
                            // The toast reads "Installing"; the installer is given the stored file
                            // path directly.
                            Toast.makeText(context, "正在安装", Toast.LENGTH_SHORT).show();
                            ApkInstaller.install(context, path);
                        } else {
                            //不存在 重新下载
                            DownloadStorage.getInstance(context).deleteDownloadEntry(true, downloadEntry.url, downloadEntry.id);

                            // After the old record is removed, a fresh entry for the same ad id is
                            // built from the current appConfig.
                            DownloadStorage.getInstance(context).add(buildEntry());
                        }
                    }
                    break;
            }
        } else {
            DownloadEntry entry = buildEntry();
            DownloadStorage.getInstance(context).add(entry);
        }
    }

    /**
     * Returns null when appConfig is null, and callers then pass that null on to add.
     * Integer.parseInt throws NumberFormatException for a version code that is not a plain
     * integer, such as "1.2". The fourth argument is always an empty string.
     */
    public static DownloadEntry buildEntry() {
        return appConfig == null ? null : new DownloadEntry(String.valueOf(appInfo.getAdId()),
                appConfig.getDownloadUrl(),
                appConfig.getAppName(),
                "",
                appConfig.getIconUrl(),
                Integer.parseInt(appConfig.getVersionCode()),
                appConfig.getPackageName(),
                appConfig.getVersionName(),
                appConfig.getMd5());
    }
}
