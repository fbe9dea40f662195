/*
 * Holds how an ad placement is drawn (icon size, spacing between elements, inner padding and a
 * background bitmap) on top of the placement material it is built from.
 */
package app.recommend.model;

import android.graphics.Bitmap;

import sdk.ads.core.ad.fetch.material.AdMaterial;
import ad.model.AdPlacement;

public class AdDisplayConfig extends AdMaterial<AdPlacement> {
  /**广告图标icon 尺寸*/
  public int iconSize;
  /** 广告元素间隔*/
  public int margin;
  /**广台位置内部四周填充*/
  public int padding;
  /** 广告背景 */
  public Bitmap background;

  public void setIconSize(int iconSize) {
    this.iconSize = iconSize;
  }

  public void setBackground(Bitmap background) {
    this.background = background;
  }

  /**
   * The placement goes straight to the AdMaterial base; the display values stay at zero or null
   * until their setters run.
   */
  public AdDisplayConfig(AdPlacement adPlacement) {
    super(adPlacement);
  }

  public void setMargin(int margin) {
    this.margin = margin;
  }

  public int getIconSize() {
    return iconSize;
  }

  public Bitmap getBackground() {
    return background;
  }

  public int getPadding() {
    return padding;
  }

  public void setPadding(int padding) {
    this.padding = padding;
  }

  public int getMargin() {
    return margin;
  }
}
