/*
 * Keeps one process-wide, insertion-ordered map of download entries by id and broadcasts each
 * added entry to every registered Observer. addEntry ignores null, replaces any entry with the
 * same id while keeping that id's first position in the map, and then notifies. Readers such as
 * DownloadStorage take the latest state for an id from this map.
 */
package app.download;

import app.callback.DownloadCallback;

import com.dalsaria.downloader.entities.DownloadEntry;

import java.util.LinkedHashMap;
import java.util.Observable;

/**
 * 任务下载通知者
 */
public final class DownloadNotifier extends Observable {
  public final LinkedHashMap<String, DownloadEntry> entries = new LinkedHashMap<>();

  public static DownloadNotifier instance;

  public DownloadCallback listener;

  public synchronized static DownloadNotifier getInstance() {
    if (instance == null) {
      instance = new DownloadNotifier();
    }
    return instance;
  }

  public final void addEntry(DownloadEntry entry) {
    if (entry == null) {
      return;
    }
    entries.put(entry.id, entry);
    // Without setChanged, Observable.notifyObservers returns without calling any observer.
    setChanged();
    notifyObservers(entry);
  }
}
