/*
 * Holds the current WanClient, which WebSocketLoginCallback sets, and a main-thread handler for
 * delayed error callbacks. disconnect closes the client, clears its fromWsId and drops the
 * reference, logging any failure.
 */
package app.util3;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AppLog;

import com.dalsaria.userprovider.provider.net.wan.client.WanClient;

public final class WebSocketHolder {
    public static WanClient client;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void disconnect() {
        try {
            WanClient wanClient = client;
            if (wanClient != null) {
                wanClient.disconnect();
                client.fromWsId = "";
                client = null;
            }
        } catch (Throwable th) {
            AppLog.error("AndesUtils", th.toString());
        }
    }
}
