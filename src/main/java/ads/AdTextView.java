/*
 * Shows a small "广告" tag. bindData creates a hidden TextView once and adds this view to the
 * AdContainer, setWidgetLayoutParams positions and styles it, and setAdTagVisibility toggles it.
 * initViews hides and drops the label, so the next bindData creates a new one.
 */
package ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import ads.view.AdBaseView;
import app.video.AdContainer;

/**
 * <p>负责 广告文字 部分
 */
@SuppressWarnings("unused") public final class AdTextView extends AdBaseView {
  //文字提示的字号大小
  public int textSize;

  public AdTextView(Context context) {
    super(context);
  }

  /**
   * @return 获取广告标签文字大小
   */
  private float getTextSize() {
    // textSize is taken as pixels and divided by scaledDensity because TextView.setTextSize(float)
    // reads sp; for example, 36 at scaledDensity 3.0 gives 12sp, drawn as 36px.
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    return this.textSize / metrics.scaledDensity;
  }

  @Override public final void initViews() {
    if (null != adTextView) {
      adTextView.setVisibility(GONE);
      adTextView = null;
    }
  }

  @Override public final void bindData(AdContainer container) {
    if (null == adTextView) {
      adTextView = new TextView(appContext);
      adTextView.setTag("ad_tag");
      adTextView.setVisibility(INVISIBLE);
      addView(adTextView);
      container.addView(this);
    }
  }

  @Override public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {
    // Before bindData there is no label, so nothing is styled.
    if (null == adTextView) return;
    adTextView.setLayoutParams(layoutParams);
    //广告标签
    adTextView.setTextColor(0xFFFCFDFD);
    adTextView.setGravity(Gravity.CENTER);
    //半透明背景
    final int color = 0x66B5BCC2;
    adTextView.setBackgroundColor(color);
    adTextView.setText("广告");//"AD"
    adTextView.setTextSize(getTextSize());
  }

  //广告标签文字
  public TextView adTextView;

  public TextView getAdTextTv() {
    return adTextView;
  }

  /**
   * @param show True显示 False隐藏
   */
  public void setAdTagVisibility(boolean show) {
    if (null == adTextView) return;
    // Returns early when the label is already in the wanted state; hiding uses GONE, so it takes
    // no layout space.
    if (show) {
      if (adTextView.getVisibility() == View.VISIBLE) return;
      adTextView.setVisibility(View.VISIBLE);
    } else {
      if (adTextView.getVisibility() == View.GONE) return;
      adTextView.setVisibility(View.GONE);
    }
  }

  /**
   * @param size 设置文字大小
   */
  public void setTextSize(int size) {
    // Only stored; takes effect on the next setWidgetLayoutParams.
    this.textSize = size;
  }
}
