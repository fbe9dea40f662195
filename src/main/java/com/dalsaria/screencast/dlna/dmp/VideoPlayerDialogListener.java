/*
 * Dialog callback for the video player activity. Cancel, dismiss and the negative button only log,
 * while the positive button triggers a replay on the UI thread.
 */
package com.dalsaria.screencast.dlna.dmp;

import android.app.Activity;
import android.util.Log;

import app.common.util.DialogCallback;

import logging.Logger;

public final class VideoPlayerDialogListener implements DialogCallback {
    public final VideoPlayerActivity2 activity;

    public VideoPlayerDialogListener(VideoPlayerActivity2 activity) {
        this.activity = activity;
    }

    @Override public final void onCancel() {
        Logger.log("VideoPlayerActivity2", "onCancelListener");
    }

    @Override public final void onDismiss() {
        Logger.log("VideoPlayerActivity2", "onDismissListener");
    }

    @Override public final void onNegativeClick() {
        Log.e("VideoPlayerActivity2", "onNegativeListener finish");
    }

    @Override public final void onPositiveClick() {
        Activity activity = this.activity;
        // runOnUiThread runs the replay at once when already on the UI thread and otherwise queues
        // it there, so the replay always touches views from the main thread.
        activity.runOnUiThread(new ReplayRunnable(this.activity));
    }
}
