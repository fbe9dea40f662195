package com.dalsaria.screencast.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public final class X3Receiver extends BroadcastReceiver {
    public final String tag = X3Receiver.class.getSimpleName();


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(tag, "onReceive:" + intent.getAction() + " ");

        try {
            // Every broadcast, whatever its action, becomes command 4 for StartupService; the
            // action is only logged.
            Intent intent2 = new Intent(context, StartupService.class).putExtra("cmd", 4);
            // API 26+ needs startForegroundService, and any exception is caught and logged so the
            // receiver never crashes.
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent2);
            } else {
                context.startService(intent2);
            }
        }catch (Exception e){
            Log.e(tag, "onReceive: " + e);
        }
    }
}
