package com.dalsaria.media.player.subtitle;

import logging.Logger;

/**
 * Logs a message followed by one value under the given tag, through {@link Logger}.
 */
public final class MediaLog {

    private MediaLog() {
    }

    public static void log(String msg, Object value, String tag) {
        Logger.log(tag, msg + value);
    }

    public static void logInt(String msg, int value, String tag) {
        Logger.log(tag, msg + value);
    }

    public static void logValue(String msg, int value, String tag) {
        Logger.log(tag, msg + value);
    }

    public static void logWithValue(String msg, Object value, String tag) {
        Logger.log(tag, msg + value);
    }
}
