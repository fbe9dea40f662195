package animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * Collects the targets of one view property animation and runs it on start(); backed by the
 * view's ViewPropertyAnimatorCompat.
 */
public final class ViewAnimationBuilder {

    private final ViewPropertyAnimatorCompat animator;

    public ViewAnimationBuilder(View view) {
        this.animator = ViewCompat.animate(view);
    }

    public ViewAnimationBuilder scaleX(float value) {
        animator.scaleX(value);
        return this;
    }

    public ViewAnimationBuilder scaleY(float value) {
        animator.scaleY(value);
        return this;
    }

    public ViewAnimationBuilder setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public void start() {
        animator.start();
    }
}
