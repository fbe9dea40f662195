package com.dalsaria.screencast.huaweicast.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * Full-screen surface that a Huawei Cast+ stream is drawn on. HuaweiCastService starts playback
 * once {@link #surfaceReady} is set; this screen tells it with the castplus play and pause
 * broadcasts, and closes on finishplayactivity (device disconnected).
 */
public class PlayActivity extends Activity implements SurfaceHolder.Callback {

    public static volatile boolean surfaceReady = false;
    public static SurfaceView surfaceView;

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
        IntentFilter filter = new IntentFilter("castplus.intent.action.finishplayactivity");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        sendBroadcast(new Intent("castplus.intent.action.play"));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        sendBroadcast(new Intent("castplus.intent.action.pause"));
    }

    /** Back ends the cast: the service disconnects the phone. */
    @Override
    public void onBackPressed() {
        sendBroadcast(new Intent("castplus.intent.action.disconnect"));
        finish();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        surfaceReady = false;
        super.onDestroy();
    }
}
