package app.installer;

import com.blankj.utilcode.util.Utils;
import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import install.ApkInstaller;
import watcher.DownloadObserver;

/**
 * Installs downloaded apps: a download that completes is handed to the system installer once
 * (observers may be registered several times, one per shown tile), and a tile can ask again.
 */
public final class InstallManager implements DownloadObserver {

    public static final class Holder {
        public static final InstallManager INSTANCE = new InstallManager();
    }

    private final Set<String> installedIds = ConcurrentHashMap.newKeySet();

    /** Starts the system installer for the apk at path. */
    public void installApk(String path, String packageName) {
        ApkInstaller.install(Utils.getApp(), path);
    }

    @Override
    public void onDownloadChanged(DownloadEntry entry) {
        if (entry == null || entry.id == null) {
            return;
        }
        if (entry.status == DownloadStatus.completed) {
            if (installedIds.add(entry.id)) {
                installApk(entry.filePath, entry.packName);
            }
        } else {
            installedIds.remove(entry.id);
        }
    }
}
