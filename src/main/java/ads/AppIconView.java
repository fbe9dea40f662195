/*
 * Shows an app icon. bindData creates the ImageView once and adds this view to the AdContainer,
 * and setWidgetLayoutParams positions it and shows bitmap, so bitmap must be set before that call.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import ads.view.AdBaseView;
import app.video.AdContainer;

/**
 * <p>查看应用图标部分
 *
 * <p>负责显示 应用图标部分
 */
@SuppressWarnings("unused")
public final class AppIconView extends AdBaseView {
  public ImageView appIcon;
  public Bitmap bitmap;

  public AppIconView(Context context) {
    super(context);
  }

  @Override public final void initViews() {
    if (null != appIcon) {
      appIcon.setVisibility(View.GONE);
      appIcon = null;
    }
  }

  @Override public final void bindData(AdContainer container) {
    if (null == appIcon) {
      appIcon = new ImageView(appContext);
      addView(appIcon);
      container.addView(this);
    }
  }

  @Override public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {
    if (appIcon != null) {
      appIcon.setLayoutParams(layoutParams);
      // A null or recycled bitmap is skipped, leaving whatever image the view had; drawing a
      // recycled bitmap would throw.
      if (bitmap != null && !bitmap.isRecycled()) {
        appIcon.setImageBitmap(bitmap);
      }
    }
  }

  public ImageView getAppIcon() {
    return appIcon;
  }
}
