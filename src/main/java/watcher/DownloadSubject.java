package watcher;

import android.os.Handler;
import android.os.Looper;

import com.dalsaria.downloader.entities.DownloadEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands download changes to the registered observers on the main thread.
 */
public final class DownloadSubject {

    private static volatile DownloadSubject instance;

    private final CopyOnWriteArrayList<DownloadObserver> observers = new CopyOnWriteArrayList<>();
    /** The latest state of every entry reported, by id. */
    public final Map<String, DownloadEntry> entries = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadSubject() {
    }

    public static DownloadSubject getInstance() {
        if (instance == null) {
            synchronized (DownloadSubject.class) {
                if (instance == null) {
                    instance = new DownloadSubject();
                }
            }
        }
        return instance;
    }

    public void addObserver(DownloadObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    /** A snapshot of the entry is delivered, so later changes of the entry do not race the observers. */
    public void notifyObservers(DownloadEntry entry) {
        if (entry.id != null) entries.put(entry.id, entry);
        final DownloadEntry snapshot;
        try {
            snapshot = (DownloadEntry) entry.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer : observers) {
                    observer.onDownloadChanged(snapshot);
                }
            }
        });
    }
}
