/*
 * Dialog listener for the help center tip. Confirming starts an activity by the
 * "com.dalsaria.screencast.HELP_CENTER" action; dismissing stores the current time in milliseconds
 * with "screencast" and "help_center_tips_time". The stored manager field is not read here.
 */
package com.dalsaria.screencast.base;

import android.content.Intent;

import app.util.ScreencastPrefs;

import com.blankj.utilcode.util.Utils;
import com.dalsaria.screencast.settings.helper.SimpleDialogListener;

public final class HelpCenterTipAction extends SimpleDialogListener {
    public final HelpCenterTipsManager helpCenterTipsManager;

    public HelpCenterTipAction(HelpCenterTipsManager helpCenterTipsManager) {
        this.helpCenterTipsManager = helpCenterTipsManager;
    }

    @Override // com.dalsaria.screencast.settings.helper.SimpleDialogListener
    public final void onConfirm() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.dalsaria.screencast.HELP_CENTER");
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, required because the start goes through
            // the application context rather than an activity.
            intent.addFlags(268435456);
            Utils.getApp().startActivity(intent);
        } catch (Exception e) {
            // If no activity handles the action, the exception is only printed and the dialog flow
            // goes on.
            e.printStackTrace();
        }
    }

    @Override // com.dalsaria.screencast.settings.helper.SimpleDialogListener
    public final void onDismiss() {
        ScreencastPrefs.putLong2(System.currentTimeMillis(), "screencast", "help_center_tips_time");
    }
}
