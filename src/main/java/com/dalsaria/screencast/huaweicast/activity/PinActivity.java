package com.dalsaria.screencast.huaweicast.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the PIN that the casting device asks the user to type; closes when HuaweiCastService
 * sends finishpinactivity (PIN accepted, connect request or disconnect).
 */
public class PinActivity extends Activity {

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView pinView = new TextView(this);
        pinView.setGravity(Gravity.CENTER);
        pinView.setTextSize(48);
        Intent intent = getIntent();
        String pincode = intent.getStringExtra("pincode");
        String deviceName = intent.getStringExtra("devicename");
        pinView.setText(deviceName == null ? pincode : deviceName + "\n" + pincode);
        setContentView(pinView);
        IntentFilter filter = new IntentFilter("castplus.intent.action.finishpinactivity");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
