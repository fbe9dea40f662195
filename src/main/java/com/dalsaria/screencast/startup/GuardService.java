/*
 * Foreground service that, after each non-null start command, relaunches the app and then kills
 * its own process. A cmd extra of 1, the default, starts StartupService, while any other value
 * starts the activity for the MAIN action. Both paths post the launch at 7 s and the kill at 10 s
 * on the main-thread handler, which leaves 3 s between launch and kill.
 */
package com.dalsaria.screencast.startup;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.dalsaria.screencast.appbase.R;

import logging.Logger;
import support.NotificationHelper;

public class GuardService extends Service
{
    /**
     * Both paths share this runnable, so the kill is posted whichever launch runs.
     */
    public final KillSelfRunnable killSelfRunnable = new KillSelfRunnable();

    public final Runnable startMainRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("GuardService", "startMainRunnable: ");
            Intent intent1 =new Intent(GuardService.this, StartupService.class);
            GuardService.this.startService(intent1);
        }
    };

    public final Runnable startHomeRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("GuardService", "startHomePageRunnable: ");
            Intent intent2 = new Intent();
            intent2.setAction("com.dalsaria.screencast.MAIN");
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task of its own
            // to start into.
            GuardService.this.startActivity(intent2);
        }
    };

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GuardService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("GuardService", "onStartCommand: ");
        Logger.log("GuardService", "showNotification");
        // Calling startForeground here as well as in onCreate re-posts the notification on every
        // start command, not only on the first one.
        startForeground(0x80000BB8,
                NotificationHelper.buildNotification(this, R.mipmap.icon_cast_logo_round));
        // A null intent schedules neither a launch nor a kill.
        if (intent != null) {
            // Each call posts a new pair of runnables, and postDelayed does not merge duplicates,
            // so two quick start commands launch the app twice.
            int cmd = intent.getIntExtra("cmd", 1);

            Log.e("GuardService", "onStartCommand: cmd:" + cmd);
            if (cmd == 1) {
                if (mainHandler != null) {
                    mainHandler.postDelayed(startMainRunnable, 7 *1000);
                    mainHandler.postDelayed(killSelfRunnable, 10 *1000);
                }
            } else {
                if (mainHandler != null) {
                    mainHandler.postDelayed(startHomeRunnable, 7 * 1000);
                    mainHandler.postDelayed(killSelfRunnable, 10 * 1000);
                }
            }
        }
        // START_NOT_STICKY tells the system not to recreate the service after its process dies,
        // which the kill runnable brings about.
        int result = Service.START_NOT_STICKY;
        Log.e("GuardService", "result:" + result);
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("GuardService", "showNotification");
        startForeground(0x80000BB8,
                NotificationHelper.buildNotification(this, R.mipmap.icon_cast_logo_round));
    }
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
