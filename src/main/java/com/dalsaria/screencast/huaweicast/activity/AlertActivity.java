/*
 * Shows a fixed-size, centered dialog that asks whether a named device may cast, and reports the
 * choice by broadcast. The device name and pin code arrive as intent extras. Accepting passes both
 * on to PinActivity and broadcasts an always-allow action, while rejecting or pressing Back
 * broadcasts a reject action. Player client events are relayed onto a main-looper Handler, which
 * closes the dialog for two event ids.
 */
package com.dalsaria.screencast.huaweicast.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalsaria.screencast.base.BaseAutoAdaptActivity;
import logging.Logger;

import com.dalsaria.screencast.huaweicast.R;
import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.Event;
import com.huawei.castpluskit.IEventListener;
import com.huawei.castpluskit.PlayerClient;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AlertActivity extends BaseAutoAdaptActivity implements View.OnFocusChangeListener {

    public TextView deviceNameView;
    public TextView rejectView;
    public String deviceName, pincode;
    public static final int DEFAULT_FLAG;
    public TextView confirmView;
    public AlertHandler handler;
    public PlayerClient playerClient;

    public String getPageName() {
        return "AlertActivity";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        Window window = this.getWindow();
        // 17 is the value of Gravity.CENTER, so the dialog window is centered both horizontally
        // and vertically.
        window.setGravity(17);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The 854 by 410 dp size is converted to pixels through AutoSizeUtils, so the dialog
        // scales with the screen's adapted density.
        layoutParams.width = AutoSizeUtils.dp2px(this, 854.0F);
        layoutParams.height = AutoSizeUtils.dp2px(this, 410.0F);
        window.setAttributes(layoutParams);
        this.deviceNameView = this.findViewById(R.id.dialog_alert_device_name_tv);
        this.rejectView = this.findViewById(R.id.dialog_dissatisfied_cancel_tv);
        this.confirmView = this.findViewById(R.id.dialog_dissatisfied_submit_tv);
        Resources resources = this.getResources();
        Intent intent = this.getIntent();
        if (intent != null) {
            this.pincode = intent.getStringExtra("pincode");
            this.deviceName = intent.getStringExtra("devicename");
        }

        // With no device name, the tip is formatted with an empty string and nothing is
        // highlighted.
        if (!TextUtils.isEmpty(this.deviceName)) {
            String deviceNameGraphemic = "“" + this.deviceName + "”";
            String tip = this.getString(R.string.hwcast_allow_cast_tips, deviceNameGraphemic);
            int color = resources.getColor(R.color.alert_device_name_color);
            SpannableStringBuilder spannableStr = new SpannableStringBuilder();
            spannableStr.append(tip);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // Start and end both use the first occurrence, and the span adds the quoted length.
            // For a tip like "Allow “TV” to cast", "“TV”" starts at 6, so the span is 6 to 10 and
            // covers the quote marks too.
            int startIndex = tip.indexOf(deviceNameGraphemic);
            int endIndex = tip.indexOf(deviceNameGraphemic);
            spannableStr.setSpan(span, startIndex, endIndex + deviceNameGraphemic.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            this.deviceNameView.setText(spannableStr);
        } else {
            String tip = this.getString(R.string.hwcast_allow_cast_tips, "");
            this.deviceNameView.setText(tip);
        }

        // Reject only broadcasts and closes this dialog; unlike Back, it does not call AppExit.
        this.rejectView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent rejectIntent = new Intent();
                rejectIntent.setAction("castplus.intent.action.rejectconnection");
                AlertActivity.this.sendBroadcast(rejectIntent);
                AlertActivity.this.finish();
                Logger.log("AlertActivity", "onClick: reject");
            }
        });
        // PinActivity is started before the allow broadcast and finish. The extras are forwarded
        // as read, so they may be null when the launching intent lacked them.
        this.confirmView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent pinIntent = new Intent(AlertActivity.this, PinActivity.class);
                pinIntent.putExtra("pincode", AlertActivity.this.pincode);
                pinIntent.putExtra("devicename", AlertActivity.this.deviceName);
                AlertActivity.this.startActivity(pinIntent);
                Intent allowIntent = new Intent();
                allowIntent.setAction("castplus.intent.action.allowconnection.always");
                AlertActivity.this.sendBroadcast(allowIntent);
                AlertActivity.this.finish();
                Logger.log("AlertActivity", "onClick: always");
            }
        });

        this.rejectView.setOnFocusChangeListener(this);
        this.confirmView.setOnFocusChangeListener(this);
        this.confirmView.requestFocus();
        // The handler must exist before the callback is registered, because eventListener posts
        // through it; an event arriving earlier would dereference a null handler.
        this.handler = new AlertHandler(this.getMainLooper());
        this.playerClient = PlayerClient.getInstance();
        this.playerClient.registerCallback(this.eventListener);
    }

    public void onFocusChange(View v, boolean hasFocus) {
        Logger.log("AlertActivity", "onFocusChange() called, view: " + v.getId() + "hasFocus: " + hasFocus);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the shared PlayerClient from calling back into a destroyed activity.
        this.playerClient.unregisterCallback(this.eventListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent rejectIntent = new Intent();
        rejectIntent.setAction("castplus.intent.action.rejectconnection");
        this.sendBroadcast(rejectIntent);
        // Back is treated as a rejection, then exits through AppExit instead of just finishing
        // this activity.
        AppExit.exit();
    }



    /**
     * Each callback copies the event id into a Message for the main-looper handler, so the
     * reaction runs on the main thread whatever thread the client calls from. Both methods return
     * true.
     */
    public IEventListener eventListener = new IEventListener.Stub() {
        public boolean onEvent(Event obj) {
            int eventId = obj.getEventId();
            Log.e("AlertActivity", "eventId: " + eventId);
            Message msg = AlertActivity.this.handler.obtainMessage();
            msg.what = eventId;
            msg.obj = obj;
            msg.sendToTarget();
            return true;
        }

        // The pin code travels in the message's data Bundle rather than in obj; the handler
        // switches only on what.
        public boolean onDisplayEvent(int eventId, DisplayInfo info) {
            Message msg = AlertActivity.this.handler.obtainMessage();
            msg.what = eventId;
            Bundle data = new Bundle();
            data.putString("pincode", info.getPinCode());
            msg.setData(data);
            msg.sendToTarget();
            return true;
        }
    };



    /**
     * Bound to the main looper in onCreate; it logs each message and decides by its what field
     * alone.
     */
    public class AlertHandler extends Handler {
        public AlertHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            Logger.log("AlertActivity", "msg " + msg.what);
            switch (msg.what) {
                // Either of these two ids closes the dialog; every other id is only logged.
                case 4004:
                case 4011:
                    AlertActivity.this.finish();
            }
        }
    }

    static {
        DEFAULT_FLAG = 0;
    }
}
