package com.zenderex.logupdate;

import logging.Logger;

/**
 * Log output of the log-upload module, written through {@link Logger} under the tag "ALog".
 */
public final class ALog {

    private static final String TAG = "ALog";

    private ALog() {
    }

    public static void d(String msg) {
        Logger.d(TAG, msg);
    }

    public static void i(String msg) {
        Logger.i(TAG, msg);
    }

    public static void e(String msg) {
        Logger.e(msg);
    }
}
