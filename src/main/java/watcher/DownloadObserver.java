package watcher;

import com.dalsaria.downloader.entities.DownloadEntry;

/**
 * Told about every change of a download, on the main thread.
 */
public interface DownloadObserver {
    void onDownloadChanged(DownloadEntry entry);
}
