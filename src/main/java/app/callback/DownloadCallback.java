package app.callback;

import com.dalsaria.downloader.entities.DownloadEntry;

/**
 * Told about every change of an app download.
 */
public interface DownloadCallback {
    void onDownloadUpdate(DownloadEntry entry);
}
