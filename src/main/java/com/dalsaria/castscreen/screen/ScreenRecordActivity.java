/*
 * An Activity that registers a broadcast receiver for configuration-changed intents when it is
 * created. On each broadcast, the receiver reads the current display rotation through the
 * receiving context, which it casts to Activity. The static initialState is always 0 and is
 * assigned once in a static block.
 */
package com.dalsaria.castscreen.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class ScreenRecordActivity
extends Activity {
    public static final int initialState;

    static {
        initialState = 0;
    }

    public final void onActivityResult(int n, int n2, Intent intent) {
    }

    public final void onCreate(Bundle object) {
        super.onCreate(object);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        this.registerReceiver((BroadcastReceiver) new BroadcastReceiver(){

            public final void onReceive(Context context, Intent intent) {
                // The cast needs the Context passed to onReceive to be an Activity; any other
                // Context throws ClassCastException here.
                int n = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
                if (n != 1) {
                }
                ScreenRecordActivity screenRecordActivity = ScreenRecordActivity.this;
                int n2 = ScreenRecordActivity.initialState;
                screenRecordActivity.getClass();
            }
        }, intentFilter);
    }

    public final void onDestroy() {
        super.onDestroy();
    }

}
