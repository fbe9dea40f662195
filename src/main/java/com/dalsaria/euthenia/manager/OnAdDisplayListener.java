package com.dalsaria.euthenia.manager;

/**
 * Callbacks for an ad's display lifecycle, from fetching the resource to its end.
 */
public interface OnAdDisplayListener {

  /**
   * Ad resource is received.
   */
  void onFetch();

  /**
   * Ad is triggered.
   */
  void onTriggered();

  /**
   * Ad is displaying.
   */
  void onDisplaying();

  /**
   * Ad is triggered failed.
   *
   * @param cause Failure Cause
   */
  void onFailed(Throwable cause);

  /**
   * Ad is closed.
   */
  void onClosed();

  /**
   * Ad is finished.
   */
  void onFinished();

  /**
   * Ad is skipped.
   */
  void onSkipped();

  /**
   * Ad is terminated.
   */
  void onTerminated();

}
