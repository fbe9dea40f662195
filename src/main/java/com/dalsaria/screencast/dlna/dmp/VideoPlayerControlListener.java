/*
 * Reacts to the video player's controls appearing or disappearing by adjusting the activity's
 * restriction overlay and layout.
 */
package com.dalsaria.screencast.dlna.dmp;

import android.view.View;

import com.dalsaria.screencast.player.VideoPlayerView;

import com.dalsaria.screencast.restriction.VipRestrictionOverlayHost;

import app.runtime.tasks.LayoutRunnable;

public final class VideoPlayerControlListener implements VideoPlayerView.ControllerVisibilityListener {
    public final VideoPlayerActivity2 activity;

    public VideoPlayerControlListener(VideoPlayerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // When controls show, the countdown and the limited-access hint are hidden, but only if a
        // restriction overlay exists.
        if (visible) {
            VipRestrictionOverlayHost host = activity.restrictionController;
            if (host != null) {
                host.hideCountdown();
                host.hideLimitedHint();
            }
        } else {
            View videoPlayerView = activity.videoPlayerView;
            if (videoPlayerView != null) {
                // When controls hide, a layout task built from the activity and mode 4 is posted
                // to run after 100 ms, skipped if no player view exists.
                videoPlayerView.postDelayed(new LayoutRunnable(activity, 4), 100L);
            }
        }
    }
}
