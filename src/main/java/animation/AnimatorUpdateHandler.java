/*
 * Implements an animator update listener tied to one view, with public integer start and end
 * values; each update reads the animated value as a Float.
 */
package animation;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
	public int startValue;
	public int endValue;
	public final View view;

	@Override
	public final void onAnimationUpdate(ValueAnimator it) {
		((Float) it.getAnimatedValue()).floatValue();
	}

	public AnimatorUpdateHandler(View view) {
		this.view = view;
	}
}
