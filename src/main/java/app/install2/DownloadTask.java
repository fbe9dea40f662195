/*
 * Ties an advertised app to a download id and reacts to download updates. register adds a task to
 * the shared static map and to the storage observer list, after which onDownloadChanged handles
 * entries for the matching package. When such an entry reaches completed, it shows a short toast,
 * starts the APK install and, once per task for ads whose clickable value is 3, posts a jump
 * statistic. The static appState holds the advertisement passed to the most recently constructed
 * task and is what isReady reads.
 */
package app.install2;

import android.widget.Toast;

import androidx.appcompat.widget.CommonUtils;

import app.ads3.AdStatsTracker;
import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

import app.download.DownloadStorage;
import install.ApkInstaller;
import watcher.DownloadObserver;

import java.util.HashMap;

import app.recommend.ui.AppEntity;
import ad.model.Advertisement;

public class DownloadTask implements DownloadObserver {

    /**
     * Keyed by taskId and shared by all tasks, so a later task with an id already present is not
     * registered.
     */
    public static final HashMap<Long, DownloadTask> observers = new HashMap<>(8);

    public final long taskId;
    public final AppEntity packageInfo;
    public final AdStatsTracker statsReporter;
    private final Advertisement advertisement;
    public boolean installStarted;
    public static Advertisement appState;

    public DownloadTask(long taskId, Advertisement appState, AdStatsTracker statsReporter) {
        this.taskId = taskId;
        this.packageInfo = appState.getAppEntity();
        // This is a static field, so each new task replaces the value that isReady and every
        // existing task see.
        this.appState = appState;
        this.advertisement = appState;
        this.statsReporter = statsReporter;
    }

    public static void register(DownloadTask task) {
        // Duplicate ids return early, so a task is added to the map and to the storage observers
        // at most once.
        if (observers.containsKey(task.taskId)) {
            return;
        }
        observers.put(task.taskId, task);
        DownloadStorage.getInstance(DalsariaAdManager.getInstance().getApplicationContext())
                .addObserver(task);
    }

    @Override
    public void onDownloadChanged(DownloadEntry entry) {
        if (entry == null) {
            return;
        }
        // Entries for other packages are ignored; only an entry whose packName equals the entity's
        // getVersion value goes on.
        if (!entry.packName.equals(packageInfo.getVersion())) {
            return;
        }

        switch (entry.status) {
            case completed:
                Toast.makeText(DalsariaAdManager.getInstance().getApplicationContext(), "正在安装", Toast.LENGTH_SHORT).show();
                ApkInstaller.install(DalsariaAdManager.getInstance().getApplicationContext(), entry.filePath);

                // installStarted makes the jump report fire once per task even if completed
                // arrives again, while the toast and the install above run on every completed
                // event.
                if (advertisement.getClickable() == 3 && !installStarted) {
                    appState.getAdId();
                    toString();
                    installStarted = true;
                    // A fresh random id is generated for each report.
                    statsReporter.postJump(1, advertisement.getAdId(), CommonUtils.randomUuid());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reads the static advertisement, so it needs at least one task to have been constructed
     * first.
     */
    public static boolean isReady() {
        return appState.getClickable() == 3;
    }


}
