/*
 * Runs one download entry. start reads the stored status, resets a previously completed entry or
 * marks the entry connecting, and then gives a DownloadThread to the executor with this task as
 * its listener. The post methods send state changes as Handler messages, each carrying the shared
 * entry object: 1 for cancelled, 2 for progress, 4 for completed and 5 for connecting. The target
 * file is fixed at construction through DownloadStorage, which needs a registered context.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.callback.DownloadCallback;
import app.db.DownloadDatabase;

import com.dalsaria.phrike.core.DownloadService;
import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 下载任务
 */
public final class DownloadTask implements DownloadThread.DownloadListener2 {
  public final DownloadEntry entry;
  public final Handler handler;
  public final ExecutorService executor;
  public final File file;
  public final Context context;
  public final DownloadCallback callback;

  public DownloadTask(DownloadEntry downloadEntry, Handler downloadhandler,
               ExecutorService executorService, Context context1,
               DownloadCallback handler) {
    entry = downloadEntry;
    this.handler = downloadhandler;
    executor = executorService;
    // Resolving the file here creates it empty on disk if it is absent, even before start runs.
    file = DownloadStorage.getInstance()
            .getDownloadFile(downloadEntry.id, downloadEntry.url);
    context = context1;
    callback = handler;
  }

  public final void postMessage(int what, DownloadEntry entity) {
    Message msg = handler.obtainMessage();
    msg.what = what;
    msg.obj = entity;
    handler.sendMessage(msg);
  }

  public final void postCancelled() {
    postMessage(1, entry);
  }

  public synchronized final void postCompleted() {
    postMessage(4, entry);
  }

  public synchronized final void postProgress() {
    // Progress is reported only when ActionThrottle grants a slot. A zero totalLength is skipped
    // to avoid dividing by zero, and currentLength is clamped so progress never goes above 100.
    if (ActionThrottle.getInstance().tryAcquire()) {
      if (entry.totalLength == 0) {
        return;
      }
      if (entry.currentLength > entry.totalLength) {
        entry.currentLength = entry.totalLength;
      }
      // Example: 300 of 1200 bytes gives 0.25 times 100, so 25.0.
      entry.progress = (float) entry.currentLength / entry.totalLength * 100f;
      postMessage(2, entry);
      // The database is updated only when a progress message is actually sent.
      DownloadDatabase.getInstance().update(entry);
    }
  }

  public final void start() {
    DownloadEntry downloadEntry = entry;
    DownloadDatabase database = DownloadDatabase.getInstance();
    String id = entry.id;
    DownloadStatus status;
    // Only the stored status is kept from the lookup, which is done while holding the database
    // object's lock.
    synchronized (database) {
      DownloadEntry savedEntry = database.findEntry(id);
      status = savedEntry != null ? savedEntry.status : DownloadStatus.idle;
    }
    // A completed entry is reset, stored again and removed from the notifier map; this path posts
    // no connecting message. downloadEntry is the same object as entry.
    if (status == DownloadStatus.completed) {
      entry.reset();
      DownloadDatabase.getInstance().insert(entry);
      DownloadNotifier.getInstance().entries.remove(entry.id);
      DownloadDatabase.getInstance().insert(downloadEntry);
    } else {
      Log.d("DownloadThread","startDownloading-----connecting---adddownload-"+System.currentTimeMillis());
      entry.status = DownloadStatus.connecting;
      DownloadDatabase.getInstance().update(entry);
      postMessage(5, entry);
    }
    entry.isPaused = false;
    // Both flags are set on every start, whatever the entry held before.
    entry.isSupportRange = true;
    try {
      DownloadThread downloadRunnable =
              new DownloadThread(context, entry, file, DownloadTask.this, callback);
      executor.execute(downloadRunnable);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
