package app.common.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import app.util.BackgroundExecutor;

/**
 * Shows a short toast, from any thread (it is posted to the main thread when needed).
 */
public final class ToastDisplay {

    private ToastDisplay() {
    }

    public static void show(final Context context, final CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
