/*
 * Shows a pulsing splash image. bindData loads db_icon_splash.png from assets, creates the
 * ImageView once, adds this view to the AdContainer and starts a looping scale animation.
 * setWidgetLayoutParams then positions the view and sets the loaded drawable.
 */
package ads;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import ads.view.AdBaseView;
import app.video.AdContainer;

/**
 * <p>负责闪屏图片部分
 */
@SuppressWarnings("unused") public final class SplashIconView extends AdBaseView {
  public ImageView splashIcon;
  public Drawable splashDrawable;

  @Override public final void initViews() {
    if (null != splashIcon) {
      splashIcon.clearAnimation();
      splashIcon.setVisibility(GONE);
      splashIcon = null;
    }
  }

  @Override public final void bindData(AdContainer adContainer) {
    // Runs on every bindData; any failure is ignored and leaves splashDrawable as it was, which is
    // null if it was never loaded.
    try {
      AssetManager am = appContext.getAssets();
      final String icon = "db_icon_splash.png";
      splashDrawable = Drawable.createFromStream(am.open(icon), icon);
    } catch (Throwable ignore) {
    }

    if (null == splashIcon) {
      splashIcon = new ImageView(appContext);
      addView(splashIcon);
      adContainer.addView(this);
    }

    final float from = 1.0f;
    final float to = 0.7f;
    // Despite the names, the scale runs from 0.7 to 1.0 around the view's center; with REVERSE and
    // INFINITE each 800 ms leg alternates direction, so one grow-and-shrink takes 1600 ms.
    ScaleAnimation scaleAnimation =
        new ScaleAnimation(to, from, to, from, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    scaleAnimation.setDuration(800);
    scaleAnimation.setRepeatCount(Animation.INFINITE);
    scaleAnimation.setRepeatMode(Animation.REVERSE);
    splashIcon.startAnimation(scaleAnimation);
  }

  public SplashIconView(Context context) {
    super(context);
  }

  @Override public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {
    if (null != splashIcon) {
      splashIcon.setLayoutParams(layoutParams);
      splashIcon.setImageDrawable(splashDrawable);
    }
  }
}
