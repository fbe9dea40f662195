/*
 * An Observer that accepts only DownloadEntry payloads and passes each one to a DownloadCallback.
 * update casts this to CallbackObserver to get the callback, so any subclass other than
 * CallbackObserver fails with ClassCastException. A null callback quietly drops the entry.
 */
package app.download;

import app.callback.DownloadCallback;

import com.dalsaria.downloader.entities.DownloadEntry;

import java.util.Observable;
import java.util.Observer;

public abstract class DownloadObserver implements Observer {

  @Override public final void update(Observable observable, Object data) {
    if (!(data instanceof DownloadEntry)) {
      return;
    }
    DownloadEntry entry = (DownloadEntry) data;
    DownloadCallback callback = ((CallbackObserver) this).callback;
    if (callback != null) {
      callback.onDownloadUpdate(entry);
    }
  }
}
