/*
 * Builds a full-screen recommendation panel over a translucent black backdrop: a rounded
 * background image, a heading, two buttons and six DownloadItemView slots in two rows of three.
 * Every size and position is scaled from a 1920-pixel-wide design by the current screen width.
 * setRecommendAppData stores the app list in a static field and binds its first six entries to the
 * slots in order. A package-install receiver, registered during construction and unregistered on
 * detach, moves a newly installed app to the end of that list and rebinds.
 */
package app.recommend.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.download.DownloadStorage;
import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.util2.DrawableUtils;
import app.util2.ScreenAdapter;

import app.video.AdContainer;

import app.download.ui.DownloadItemView;

public final class RecommendAdView extends AdContainer {

  /**
   * Slots 0 to 2 form the top row and 3 to 5 the bottom row; bindItems fills them by the same
   * index.
   */
  public final List<DownloadItemView> appViews = new ArrayList<>();
  public DownloadItemView currentItem;
  public static final int ITEM_MARGIN;
  public static final int HORIZONTAL_PADDING;
  public static final int ROW_GAP;
  public ImageView iconView;
  public TextView titleView;
  public TextView exitButton;
  public TextView cancelButton;
  public FrameLayout itemContainer;
  public FrameLayout.LayoutParams itemParams;
  /**
   * Static, so data given to a newer instance replaces what older instances and their receivers
   * see.
   */
  public static List<AppEntity> recommendApps;

  public PackageAddedReceiver receiver;

  public TextView getBtCancel() {
    return cancelButton;
  }

  public TextView getBtExit() {
    return exitButton;
  }

  static {
    // Each constant is scaled from 1920 design pixels; on a 1280-pixel-wide screen ITEM_MARGIN is
    // 1280*45/1920 = 30, HORIZONTAL_PADDING 46 after integer truncation, and ROW_GAP 16.
    ScreenAdapter.initScreen();
    ITEM_MARGIN = (ScreenAdapter.screenWidth) * 45 / 1920;
    ScreenAdapter.initScreen();
    HORIZONTAL_PADDING = (ScreenAdapter.screenWidth) * 70 / 1920;
    ScreenAdapter.initScreen();
    ROW_GAP = (ScreenAdapter.screenWidth) * 24 / 1920 ;// 间隔
  }

  public RecommendAdView(Context context) {
    super(context, 0);
    try {
        Drawable.createFromStream(context.getAssets().open("app_recom_ad_bg.png"),
                "app_recom_ad_bg.png");
    } catch (Exception ignored) {
    }
    DownloadStorage.getInstance(getContext());
    // This view shows the background panel image loaded below, not an app icon.
    iconView = new ImageView(context);
    setBackgroundColor(0xCC000000);
      ScreenAdapter.initScreen();
      RelativeLayout.LayoutParams iconParams = ScreenAdapter.createLayoutParams(480, 200, 960, 540);
    iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    iconView.setLayoutParams(iconParams);

    if (iconView != null) {
        try {
            Resources resources = getResources();

            // Loading fails quietly: any exception leaves the image view empty, and a bitmap that
            // did not decode only logs a warning.
            InputStream inputStream = getContext().getAssets().open("app_recom_ad_bg.png");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            RoundedBitmapDrawable roundBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
            if (roundBitmapDrawable.getBitmap() == null) {
                Log.w("RoundedBitmapDrawableFa", "RoundedBitmapDrawable cannot decode " + inputStream);
            }
            ScreenAdapter.initScreen();
            // The corner radius uses the same scale, 6 pixels at 1920 wide and 4 at 1280.
            roundBitmapDrawable.setCornerRadius((6 * ScreenAdapter.screenWidth) / 1920);
            roundBitmapDrawable.getPaint().setAntiAlias(true);
            roundBitmapDrawable.invalidateSelf();
            iconView.setImageDrawable(roundBitmapDrawable);
        } catch (Exception e) {
        }

    }
      this.addView(iconView);

    titleView = new TextView(context);
      ScreenAdapter.initScreen();
      RelativeLayout.LayoutParams titleParams = ScreenAdapter.createLayoutParams(824, 226, RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleView.setLayoutParams(titleParams);
      ScreenAdapter.initScreen();
      titleView.setTextSize(ScreenAdapter.scaleDp(34));
    titleView.setTextColor(Color.WHITE);
    titleView.setText("为您推荐以下应用");
    this.addView(titleView);

      ScreenAdapter.initScreen();
      exitButton = this.createButton(ScreenAdapter.createLayoutParams(580, 790, 280, 80), "退出");
    exitButton.setId(0);
    this.addView(exitButton);

      ScreenAdapter.initScreen();
      cancelButton = this.createButton(ScreenAdapter.createLayoutParams(1060, 790, 280, 80),
              "再逛逛");
    cancelButton.setId(1118481);
    this.addView(cancelButton);

    itemContainer = new FrameLayout(this.getContext());
      ScreenAdapter.initScreen();
      RelativeLayout.LayoutParams itemContainerParams = ScreenAdapter.createLayoutParams(480, 282, 960, 424);
    itemContainer.setLayoutParams(itemContainerParams);
    // This padding shifts every slot's left margin right by HORIZONTAL_PADDING.
    itemContainer.setPadding(HORIZONTAL_PADDING, 0, HORIZONTAL_PADDING, 0);
    addView(itemContainer);
    DownloadItemView firstRowAppView;
    int currentItemIndex = 0;
    for (; currentItemIndex < 3; currentItemIndex++) {
      itemParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
      currentItem = new DownloadItemView(this.getContext());
      firstRowAppView = this.currentItem;
      ScreenAdapter.initScreen();
      // The left margin for column i is 190 design pixels plus two ITEM_MARGIN per column step,
      // after one leading ITEM_MARGIN; at 1920 wide this gives 45, 325 and 605 for columns 0, 1
      // and 2.
      itemParams.setMargins(190 * (ScreenAdapter.screenWidth) / 1920 * currentItemIndex + 2 * ITEM_MARGIN * currentItemIndex + ITEM_MARGIN, 0, 0, 0);

      currentItem.setLayoutParams(itemParams);
      itemContainer.addView(currentItem);
      DownloadItemView itemViewCurrent = firstRowAppView;
      List<DownloadItemView> appViews = this.appViews;
      // Inserting at currentItemIndex works like appending here, because the list already holds
      // exactly that many views.
      appViews.add(currentItemIndex, itemViewCurrent);
    }

    for (; currentItemIndex < 6; currentItemIndex++) {
      itemParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      currentItem = new DownloadItemView(this.getContext());
      firstRowAppView = this.currentItem;
      int leftMargin = secondRowLeftMargin(currentItemIndex);
      ScreenAdapter.initScreen();
      // The bottom row sits ROW_GAP plus 200 design pixels down, 224 pixels at 1920 wide, with the
      // same column offsets as the top row.
      itemParams.setMargins(leftMargin, ROW_GAP + 200 * (ScreenAdapter.screenWidth) / 1920, 0, 0);
      currentItem.setLayoutParams(itemParams);
      itemContainer.addView(currentItem);
      DownloadItemView itemViewCurrent = firstRowAppView;
      List<DownloadItemView> items = this.appViews;
      items.add(currentItemIndex, itemViewCurrent);
    }

    receiver = new PackageAddedReceiver();
    IntentFilter itemFilter = new IntentFilter();
    itemFilter.addAction("android.intent.action.PACKAGE_ADDED");
    itemFilter.addDataScheme("package");
    // Registered on the application context rather than this view's context, so
    // onDetachedFromWindow must unregister this same receiver object there.
    DalsariaAdManager.getInstance().getApplicationContext().registerReceiver(receiver, itemFilter);
  }


  /**
   * Gives the left margin for bottom-row index i from 3 to 5 by applying the top-row formula to
   * column i - 3, so index 4 matches index 1 at 325 pixels on a 1920-wide screen.
   */
  private static int secondRowLeftMargin(int i) {
      ScreenAdapter.initScreen();
    return ITEM_MARGIN + (ScreenAdapter.screenWidth) * 190 / 1920 * (i - 3) + (ITEM_MARGIN << 1) * (i - 3);
  }

  public final TextView createButton(RelativeLayout.LayoutParams layoutParams, String buttonText) {
    TextView button = new TextView(this.getContext());
    // States are matched in the order added, so the focused border is tried first and the flat
    // grey shape covers every unfocused state.
    StateListDrawable backgroundDrawable = new StateListDrawable();
    GradientDrawable normalDrawable = new GradientDrawable();
    normalDrawable.setColor(0xFF3C4046);
      ScreenAdapter.initScreen();
    float cornerRadius = ((ScreenAdapter.screenWidth) * 40) / 1920;
    normalDrawable.setCornerRadius(cornerRadius);
      ScreenAdapter.initScreen();
    Drawable focusedBorderDrawable = DrawableUtils.createLayerBorderDrawable(Color.BLACK, 8, Color.WHITE, (ScreenAdapter.screenWidth) * 40 / 1920);

    backgroundDrawable.addState(new int[]{android.R.attr.state_focused}, focusedBorderDrawable);
    backgroundDrawable.addState(new int[]{-android.R.attr.state_focused}, normalDrawable);
    button.setBackgroundDrawable(backgroundDrawable);
    // Selected or focused text turns black; the empty state set matches everything else and gives
    // white at 0x99 alpha.
    button.setTextColor(new ColorStateList(new int[][]{
            new int[]{android.R.attr.state_selected},
            new int[]{android.R.attr.state_focused},
            new int[]{},
    }, new int[]{
            Color.BLACK,
            Color.BLACK,
            0x99FFFFFF,
    }));
    button.setLayoutParams(layoutParams);
    button.setText(buttonText);
      ScreenAdapter.initScreen();
      // Scales 32 by the shorter screen side over 1080, then divides by density because
      // setTextSize(float) reads scaled pixels; at 1280x720 with density 1 this is 32*720/1080 =
      // 21.33, cast to 21.
      button.setTextSize((int) (32 * Math.min(ScreenAdapter.screenWidth, ScreenAdapter.screenHeight) / Math.min(1920, 1080) / ScreenAdapter.density));
    button.setGravity(Gravity.CENTER);
    return button;
  }

  /**
   * Requires recommendApps to hold at least six entries, or get throws IndexOutOfBoundsException;
   * entries past the sixth stay unshown until the list is reordered.
   */
  public final void bindItems() {
    for (int i = 0; i < 6; i++) {
      appViews.get(i).setData(recommendApps.get(i));
    }
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Undoes the registration made in the constructor, and clears the manager's exit-or-splash
    // flag so it no longer counts this screen as showing.
    DalsariaAdManager.getInstance().getApplicationContext().unregisterReceiver(receiver);
    DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
  }

  public void setRecommendAppData(List<AppEntity> data) {
    // Stores the reference, not a copy, so the receiver's later reordering changes the caller's
    // list too.
    recommendApps = data;
    bindItems();
  }

  public class PackageAddedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      String packageName;
      if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
        String dataString = intent.getDataString();
        // The data string has the form "package:" followed by the name, so everything after the
        // first colon is the package name.
        packageName = dataString.substring(dataString.indexOf(":") + 1);
        if (recommendApps != null && recommendApps.size() > 0) {
          for (AppEntity app0 : RecommendAdView.recommendApps) {
            // The matched app's download entry is deleted and the app moves to the list's end.
            // With exactly six apps it lands in the bottom-right slot; with more, the next unshown
            // app takes a visible slot. remove matches by package name through AppEntity.equals,
            // so it drops this first match.
            if (app0.getPackageName().equals(packageName)) {
              // resort list after install.
              DownloadStorage.getInstance(getContext())
                      .deleteDownloadEntry(true, app0.getDownloadUrl(), app0.getDownloadId());
              recommendApps.remove(app0);
              recommendApps.add(app0);
              bindItems();
              // Returning at once also stops the for-each over a list just modified, which would
              // otherwise throw ConcurrentModificationException.
              return;
            }
          }
        }
      }
    }
  }

}
