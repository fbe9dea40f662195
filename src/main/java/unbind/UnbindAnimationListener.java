/*
 * Restarts the scan line animation each time it ends, so the scanning effect repeats until
 * something else stops it.
 */
package unbind;

import android.view.animation.Animation;

import com.dalsaria.userprovider.ui.unbind.UnbindActivity;

public final class UnbindAnimationListener implements Animation.AnimationListener {
	public final UnbindActivity activity;

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The same Animation object is cancelled and then started again on scanLine, which brings
		// this listener back at its next end.
		activity.scanAnimation.cancel();
		activity.scanLine.startAnimation(activity.scanAnimation);
	}

	public UnbindAnimationListener(UnbindActivity activity) {
		this.activity = activity;
	}
}
