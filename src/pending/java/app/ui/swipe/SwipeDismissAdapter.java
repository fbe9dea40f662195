package app.ui.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import command.ViewCommand;

import view.ViewAnimator;

public final class SwipeDismissAdapter implements ViewCommand {
    public final SwipeDismissBehavior<?> behavior;

    public SwipeDismissAdapter(SwipeDismissBehavior<?> behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean canDismiss(View child) {
        if (!behavior.s(child)) {
            return false;
        }
        final boolean dismissEdgeLeft = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        final int swipeEdge = behavior.c;
        boolean dismissEdgeStart;
        dismissEdgeStart = (swipeEdge == 0 && dismissEdgeLeft) || (swipeEdge == 1 && !dismissEdgeLeft);

        final int childWidth = child.getWidth();
        final int targetTranslationX = dismissEdgeStart ? -childWidth : childWidth;
        ViewAnimator.setTranslationX(child, targetTranslationX);
        child.setAlpha(0f);
        return true;
    }
}
