/*
 * Hosts the circular ad timer. bindData creates the CircleProgressBar once, hidden and with the
 * default center drawing, and adds this view to the AdContainer. setWidgetLayoutParams only
 * positions it, and initViews stops its animation, hides it and drops it so the next bindData
 * creates a new one.
 */
package ads;

import android.content.Context;
import android.widget.RelativeLayout;
import ads.view.AdBaseView;
import app.video.AdContainer;
import app.widget.CircleProgressBar;
import app.widget.DefaultCenterDraw;

/**
 * <p>负责 广告计时器 部分
 */
@SuppressWarnings("unused") public final class AdTimerView extends AdBaseView {

  public CircleProgressBar timer;

  public AdTimerView(Context context) {
    super(context);
  }

  @Override public final void initViews() {
    if (null != timer) {
      timer.clearAnimation();
      timer.setVisibility(GONE);
      timer = null;
    }
  }

  @Override public final void bindData(AdContainer container) {
    if (null == timer) {
      timer = new CircleProgressBar(appContext);
      timer.setTag("ad_timer");
      addView(timer);
      timer.setVisibility(INVISIBLE);
      timer.setOnCenterDraw(new DefaultCenterDraw());
      container.addView(this);
    }
  }

  @Override public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {
    if (null != timer) {
      timer.setLayoutParams(layoutParams);
    }
  }
}
