package com.umeng.umcrash;

import android.util.Log;

/**
 * Stands in for Umeng's crash SDK (com.umeng.umsdk:apm, class com.umeng.umcrash.UMCrash), which is
 * not served from Maven Central. Only the call the app makes is provided: a custom log entry,
 * written here to android.util.Log instead of being attached to Umeng crash reports.
 */
public final class UMCrash {

    private static final String TAG = "UMCrash";

    private UMCrash() {
    }

    /**
     * Records a custom log entry: {@code content} is the text, {@code type} names the kind of
     * entry (e.g. "VideoOpenFailed").
     */
    public static void generateCustomLog(String content, String type) {
        Log.w(TAG, "[" + type + "] " + content);
    }
}
