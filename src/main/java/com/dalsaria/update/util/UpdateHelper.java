package com.dalsaria.update.util;

import android.content.Context;

import com.dalsaria.update.bean.UpdateInfo;

import analytics.EventTracker;
import kotlin.Pair;
import logging.Logger;

/**
 * Reports steps of the in-app update as the analytics event "app_update". Actions: 0 update info
 * received (or, installed = true, the new version installed), 1 update now, 2 update from the
 * market, 3 version skipped, 4 cancelled.
 */
public final class UpdateHelper {

    private static final String EVENT_UPDATE = "app_update";

    private UpdateHelper() {
    }

    public static void handleUpdateInfo(Context context, UpdateInfo info, int action, boolean installed) {
        report(context, info, action, installed);
    }

    @SuppressWarnings("unchecked")
    public static void report(Context context, UpdateInfo info, int action, boolean installed) {
        String code = info == null || info.getCode() == null ? "" : info.getCode();
        String version = info == null || info.getNewVersion() == null ? "" : info.getNewVersion();
        Logger.d("update report: action=" + action + " installed=" + installed + " code=" + code);
        EventTracker.getInstance().track(EVENT_UPDATE, new Pair[]{
                new Pair<>("action", String.valueOf(action)),
                new Pair<>("installed", String.valueOf(installed)),
                new Pair<>("code", code),
                new Pair<>("version", version)
        });
    }

    @SuppressWarnings("unchecked")
    public static void reportDownloadError(Context context, String url, int responseCode, String message) {
        Logger.d("update download error: code=" + responseCode + " " + message + " url=" + url);
        EventTracker.getInstance().track(EVENT_UPDATE, new Pair[]{
                new Pair<>("action", "download_error"),
                new Pair<>("url", url == null ? "" : url),
                new Pair<>("code", String.valueOf(responseCode)),
                new Pair<>("message", message == null ? "" : message)
        });
    }
}
