/*
 * Builds a white circular badge with a centred label and a ProgressOverlay on top. All three share
 * one layout of 156 units on a 1920x1080 reference, offset 12 units from the top-left.
 * updateProgressText replaces the label and moves the overlay, which is flipped vertically so its
 * fill rises from the bottom. The static fields point at the children of the badge built most
 * recently, while the private copies keep each instance tied to its own.
 */
package app.download.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.n_2;

import java.util.List;

import app.installer.ProgressCallback;
import app.util2.ScreenAdapter;

public final class ProgressBadge extends FrameLayout implements ProgressCallback {
	public static View background;
	public static TextView label;
	public static ProgressOverlay progressBar;

	private final TextView mLabel;
	private final ProgressOverlay mProgressBar;

	public ProgressBadge(Context context) {
		super(context);

		LayoutParams lp = new LayoutParams(
				ScreenAdapter.getInstance().screenWidth * 156 / 1920,
				ScreenAdapter.getInstance().screenHeight * 156 / 1080);
		lp.setMargins(
				ScreenAdapter.getInstance().screenWidth * 12 / 1920,
				ScreenAdapter.getInstance().screenHeight * 12 / 1080,
				0, 0);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(Color.WHITE);
		background = new View(getContext());
		background.setLayoutParams(lp);
		background.setBackgroundDrawable(circle);
		addView(background);

		label = new TextView(getContext());
		label.setText("立即观看\n高清影视");
		label.setLayoutParams(lp);
		label.setGravity(Gravity.CENTER);
		// Scales 28 by the shorter screen side over 1080, divides by density, then truncates. With
		// 1080 as the shorter side and density 1.5, that gives 28 / 1.5 = 18.67, so 18.
		label.setTextSize((int) (28 * Math.min(ScreenAdapter.getInstance().screenWidth, ScreenAdapter.screenHeight)
				/ Math.min(1920, 1080) / ScreenAdapter.density));
		addView(label);
		mLabel = label;

		progressBar = new ProgressOverlay(getContext());
		progressBar.setRotationX(180);
		progressBar.setLayoutParams(lp);
		// Max is set before current, because the overlay clamps current against max.
		progressBar.setMax(100);
		progressBar.setCurrent(0);
		addView(progressBar);
		mProgressBar = progressBar;

		((List) n_2.a().a).add(this);
	}

	public TextView getClickTv() {
		return mLabel;
	}

	@Override
	public final void updateProgressText(int progress, String message) {
		Log.d("downloadmsg", "notifyTextView: " + message);
		mLabel.setText(message);
		mProgressBar.setCurrent(progress);
		invalidate();
	}
}
