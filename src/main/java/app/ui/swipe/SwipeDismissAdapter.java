/*
 * Accessibility action that dismisses a view held by a SwipeDismissBehavior without a swipe: it
 * slides the view off by its own width, hides it and notifies the behavior's listener.
 */
package app.ui.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import animation.ViewAnimator;

public final class SwipeDismissAdapter implements AccessibilityViewCommand {
    public final SwipeDismissBehavior<?> behavior;

    public SwipeDismissAdapter(SwipeDismissBehavior<?> behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean perform(View child, CommandArguments arguments) {
        // Returning false tells the accessibility framework the action was not carried out.
        if (!behavior.canSwipeDismissView(child)) {
            return false;
        }
        final boolean dismissEdgeLeft = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // The behavior keeps its swipe direction in a field it does not publish.
        int swipeEdge;
        try {
            java.lang.reflect.Field field = SwipeDismissBehavior.class.getDeclaredField("swipeDirection");
            field.setAccessible(true);
            swipeEdge = field.getInt(behavior);
        } catch (ReflectiveOperationException e) {
            swipeEdge = SwipeDismissBehavior.SWIPE_DIRECTION_ANY;
        }
        boolean dismissEdgeStart;
        // Material's START_TO_END (0) in right-to-left layouts and END_TO_START (1) in
        // left-to-right layouts both leave to the left; ANY and any other value go right. Example:
        // a 300 px wide left-to-right view with direction 1 is moved to -300.
        dismissEdgeStart = (swipeEdge == 0 && dismissEdgeLeft) || (swipeEdge == 1 && !dismissEdgeLeft);

        final int childWidth = child.getWidth();
        final int targetTranslationX = dismissEdgeStart ? -childWidth : childWidth;
        ViewAnimator.setTranslationX(child, targetTranslationX);
        child.setAlpha(0f);
        if (behavior.getListener() != null) {
            behavior.getListener().onDismiss(child);
        }
        return true;
    }
}
