/*
 * Wraps a DownloadCallback in a download Observer, holding the callback that
 * DownloadObserver.update forwards each entry to.
 */
package app.download;

import app.callback.DownloadCallback;

public final class CallbackObserver extends DownloadObserver {

  public final DownloadCallback callback;

  public CallbackObserver(DownloadCallback callback) {
    this.callback = callback;
  }
}
