/*
 * Builds a countdown badge. bindData creates a RelativeLayout holding an ad label, a background
 * view, a seconds label and an exit hint, and adds it to the given AdContainer. setLayoutPatams
 * then positions and styles the layout and its four children. initViews hides and drops the
 * layout, so the next bindData builds it again. The seconds text is read from time only inside
 * setLayoutPatams, so setTime alone does not change what is shown.
 */
package ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import ads.view.AdBaseView;
import app.video.AdContainer;

/**
 * 负责 广告倒计时 部分
 */
@SuppressWarnings("unused") public final class AdCountdownView extends AdBaseView {
  //文本的字体大小
  public int textSize;
  //圆角的大小
  public int cornerRadius;

  /**
   * Expects at least five params: index 0 is the ad label, 1 the background view, 2 the seconds
   * label, 3 the exit hint and 4 the layout itself. Fewer throws before anything is styled, and
   * nothing happens before bindData.
   */
  public void setLayoutPatams(RelativeLayout.LayoutParams... layoutParams) {
    if (null != container) {
      container.setLayoutParams(layoutParams[4]);
      adLabel.setLayoutParams(layoutParams[0]);
      background.setLayoutParams(layoutParams[1]);
      timeLabel.setLayoutParams(layoutParams[2]);
      exitLabel.setLayoutParams(layoutParams[3]);
    } else {
      return;
    }
    // This local drawable shadows the background field, hence this.background below; 0x80000000 is
    // half-transparent black, rounded by cornerRadius.
    GradientDrawable background = new GradientDrawable();//创建drawable
    background.setColor(0x80000000);
    background.setCornerRadius(getXSize());
    container.setBackgroundDrawable(background);
    adLabel.setText("广告");
    adLabel.setTextSize(getTextSize());
    adLabel.setTextColor(Color.WHITE);

    // With time 5 this shows "5s".
    timeLabel.setText(getTime() + "s");
    timeLabel.setTextSize(getTextSize());
    timeLabel.setTextColor(Color.WHITE);

    this.background.setBackgroundColor(Color.WHITE);

    exitLabel.setText("按返回键退出");
    exitLabel.setTextSize(getTextSize());
    exitLabel.setTextColor(Color.WHITE);
  }

  public RelativeLayout container;
  /**
   * 广告标签
   */
  public TextView adLabel;
  /**
   * 背景
   */
  public View background;
  /**
   * 计数显示
   */
  public TextView timeLabel;
  /**
   * 退出提示
   */
  public TextView exitLabel;

  public AdCountdownView(Context context) {
    super(context);
  }

  private float getTextSize() {
    return textSize;
  }

  private float getXSize() {
    return cornerRadius;
  }

  @SuppressWarnings("deprecation") @Override
  public final void initViews() {
    if (null != container) {
      container.setVisibility(GONE);
      container = null;
    }
  }

  /**
   * The parameter shadows the field, so container.addView adds the new layout to the AdContainer;
   * views are built only while the field is null, that is once after each initViews.
   */
  @Override public final void bindData(AdContainer container) {
    if (null == this.container) {
      this.container = new RelativeLayout(getContext());
      adLabel = new TextView(getContext());
      background = new TextView(getContext());
      timeLabel = new TextView(getContext());
      exitLabel = new TextView(getContext());

      background.setVisibility(GONE);
      exitLabel.setVisibility(GONE);

      this.container.addView(adLabel);
      this.container.addView(background);
      this.container.addView(timeLabel);
      this.container.addView(exitLabel);

      container.addView(this.container);
    }
    setAdSkipVisibity(INVISIBLE);
  }

  /**
   * @return 广告倒计时时间
   */
  public int getTime() {
    return time;
  }

  /**
   * @param visibity 设置容器与广告标签的可见性
   */
  public void setAdSkipVisibity(int visibity) {
    // Needs bindData to have run since the last initViews, otherwise container is null.
    container.setVisibility(visibity);
    adLabel.setVisibility(visibity);
  }

  public int time;

  /**
   * @param time 设置广告倒计时时间
   */
  public void setTime(int time) {
    this.time = time;
  }

  @Override
  public void setWidgetLayoutParams(RelativeLayout.LayoutParams layoutParams) {}
}
