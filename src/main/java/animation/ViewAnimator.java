package animation;

import android.view.View;

/**
 * Entry point for property animations of a view (focus scaling and the like).
 */
public final class ViewAnimator {

    private ViewAnimator() {
    }

    /** A builder animating {@code view}; set the targets, then call start(). */
    public static ViewAnimationBuilder animate(View view) {
        return new ViewAnimationBuilder(view);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }
}
