package com.huawei.hms.kitframework.kitmanager.log;

import logging.Logger;

/**
 * Log output of the HMS kit framework client, written through {@link Logger}.
 */
public final class KitLogger {

    private static final String TAG = "KitLogger";

    private KitLogger() {
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    /** Logs the version of the kit framework on the device. */
    public static void logVersion(int version) {
        Logger.info(TAG, "kit framework version: " + version);
    }
}
