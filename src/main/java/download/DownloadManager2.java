package download;

import android.content.Context;
import android.content.Intent;

import com.dalsaria.downloader.core.DownloadService;
import com.dalsaria.downloader.entities.DownloadEntry;

import java.util.ArrayList;
import java.util.List;

import watcher.DownloadSubject;

/**
 * The entry point of the downloader: it hands each request to {@link DownloadService} (extras
 * key_download_entry and key_download_action), whose DownloadTask2 workers fetch the file into
 * config.getDownloadFile, check its MD5 and report every change through DownloadSubject.
 */
public final class DownloadManager2 {

    private static volatile DownloadManager2 instance;

    public final Context context;
    public DownloadConfig config;

    private DownloadManager2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2(context);
                }
            }
        }
        return instance;
    }

    private void send(int action, DownloadEntry entry) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("key_download_entry", entry);
        intent.putExtra("key_download_action", action);
        context.startService(intent);
    }

    /** Queues the entry's download (action 1); the service skips an entry that is running. */
    public void addTask(DownloadEntry entry) {
        send(1, entry);
    }

    /** Pauses every running and waiting download (action 5). */
    public void release() {
        send(5, null);
    }

    /** The entries reported since the start of the process, finished ones included. */
    public List<DownloadEntry> queryAllDownloadEntry() {
        return new ArrayList<>(DownloadSubject.getInstance().entries.values());
    }

    /**
     * Forgets the entry; with deleteFile its download is cancelled (action 4), which deletes its
     * file too.
     */
    public void deleteDownloadEntry(boolean deleteFile, String id) {
        DownloadEntry entry = id == null ? null : DownloadSubject.getInstance().entries.remove(id);
        if (entry != null && deleteFile) {
            send(4, entry);
        }
    }
}
