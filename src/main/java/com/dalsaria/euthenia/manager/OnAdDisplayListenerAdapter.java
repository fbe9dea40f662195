/*
 * Implements every OnAdDisplayListener callback as a no-op, so a listener can extend this class
 * and override only the events it needs.
 */
package com.dalsaria.euthenia.manager;

public class OnAdDisplayListenerAdapter implements OnAdDisplayListener {
  @Override public void onFetch() {

  }

  @Override public void onTriggered() {
  }

  @Override public void onDisplaying() {
  }

  @Override public void onFailed(Throwable cause) {
  }

  @Override public void onClosed() {
  }

  @Override public void onFinished() {
  }

  @Override public void onSkipped() {
  }

  @Override public void onTerminated() {
  }
}
