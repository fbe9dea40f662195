/*
 * Carries an error code and message from a background request to the main thread, where run passes
 * them to the callback's onError. A null callback makes run do nothing, and the log line is
 * written only when AppLog.loginDebug is set.
 */
package http;

import android.util.Log;

import androidx.lifecycle.AppLog;

public final class ErrorDispatcher implements Runnable {
	public final int errorCode;
	public final HttpUtils.Callback callback;
	public final String errorMessage;


	@Override
	public final void run() {
		if (callback != null) {
			String message = "error code is " + this.errorCode + "  error msg is " + this.errorMessage;
			if (AppLog.loginDebug) {
				Log.i("d", message);
			}
			this.callback.onError(this.errorCode, this.errorMessage);
		}

	}

	public ErrorDispatcher(HttpUtils.Callback callback, int errorCode, String errorMessage) {
		this.callback = callback;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
