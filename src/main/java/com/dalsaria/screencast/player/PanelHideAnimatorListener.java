/*
 * Animator listener that shrinks the decode list to zero height and refreshes it when the
 * animation starts. When the animation ends it hides the speed list and gives both lists the
 * heights passed at construction.
 */
package com.dalsaria.screencast.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class PanelHideAnimatorListener extends AnimatorListenerAdapter {
    public final PlayerControllerView controller;
    public final float targetOffsetY;
    public final float targetOffsetX;

    /**
     * The first argument becomes the speed list's final height and the second the decode list's.
     * The int casts in onAnimationEnd truncate, so 120.7 gives 120.
     */
    public PanelHideAnimatorListener(float initialOffset, float finalPosition, PlayerControllerView controller) {
        this.controller = controller;
        targetOffsetY = initialOffset;
        targetOffsetX = finalPosition;
    }


    @Override
    public void onAnimationStart(Animator animation) {
        PlayerControllerView.setViewHeight(controller.binding.llDecodeList, 0);
        controller.updateDecodeList(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        controller.hideSpeedList();
        PlayerControllerView.setViewHeight(controller.binding.llSpeedList, (int) targetOffsetY);
        PlayerControllerView.setViewHeight(controller.binding.llDecodeList, (int) targetOffsetX);
    }
}
