/*
 * Holds one activity and reacts only to the animation ending. Each view is looked up through the
 * activity's getters and null-checked, so a missing view is skipped.
 */
package com.dalsaria.screencast.startup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.dalsaria.screencast.dlna.dmp.ActivityTaskRunnable;

public final class MirrorVideoAnimatorListener extends AnimatorListenerAdapter {
    // 动画结束后隐藏设置视图，并延迟 100ms 执行后续任务。
    public final MirrorVideoActivity activity;
    public MirrorVideoAnimatorListener(MirrorVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.getAdvancedSettingsMask() != null) {
            activity.getAdvancedSettingsMask().setVisibility(View.GONE);
        }
        if (activity.getAdvancedSettingsView() != null) {
            activity.getAdvancedSettingsView().setVisibility(View.GONE);
        }
        if (activity.getPlayerContainer() != null) {
            // If the player container is null, the ActivityTaskRunnable is never scheduled.
            // Posting through the view runs the task on the UI thread.
            activity.getPlayerContainer().postDelayed(new ActivityTaskRunnable(activity, 1), 100L);
        }
    }
}
