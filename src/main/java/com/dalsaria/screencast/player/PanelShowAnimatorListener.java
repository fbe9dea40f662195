/*
 * Animator listener that shrinks the speed list to zero height and refreshes it when the animation
 * starts. When the animation ends it hides the decode list and gives both lists the heights passed
 * at construction.
 */
package com.dalsaria.screencast.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class PanelShowAnimatorListener extends AnimatorListenerAdapter {
    public final PlayerControllerView controller;
    public final float targetOffsetY;
    public final float targetOffsetX;

    /**
     * The first argument becomes the speed list's final height and the second the decode list's.
     * The int casts in onAnimationEnd truncate, so 80.9 gives 80.
     */
    public PanelShowAnimatorListener(float initialOffset, float finalPosition, PlayerControllerView controller) {
        this.controller = controller;
        targetOffsetY = initialOffset;
        targetOffsetX = finalPosition;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        PlayerControllerView.setViewHeight(controller.binding.llSpeedList, 0);
        controller.updateSpeedList(true);
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        controller.hideDecodeList();
        PlayerControllerView.setViewHeight(controller.binding.llSpeedList, (int) targetOffsetY);
        PlayerControllerView.setViewHeight(controller.binding.llDecodeList, (int) targetOffsetX);
    }
}
