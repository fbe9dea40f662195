package util;

import android.content.Intent;

import app.util.BroadcastHelper;

/**
 * Sends broadcasts from the application context.
 */
public final class BroadcastUtil {

    private BroadcastUtil() {
    }

    public static void send(Intent intent) {
        BroadcastHelper.sendBroadcast(intent);
    }
}
