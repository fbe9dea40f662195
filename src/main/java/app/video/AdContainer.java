/*
 * Lays out the overlay widgets of an ad on a 1920x1080 design grid and scales every position to
 * the real view size. initWidgets must run first: it records the display size and finds the
 * countdown, skip, app-icon, ad-tag, tip and ad-skip widgets through WidgetFinder, which the other
 * methods then use. onSizeChanged stores the view size that buildLayoutParams scales by, and
 * onDraw rebuilds every widget's layout params on each draw pass. setTime drives the countdown
 * progress, and release returns each widget through initViews and drops its reference.
 */
package app.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.AdCountdownView;
import ads.AdTextView;
import ads.AdTimerView;
import ads.AppIconView;
import ads.view.AdBaseView;
import app.util2.ScreenAdapter;
import app.widget.WidgetFinder;
import sdk.ads.core.splash.ui.widget.WidgetType;
import app.skipad.SkipAdView;

@SuppressLint("NewApi")
public class AdContainer extends RelativeLayout {
    /**
     * Percent of the countdown ring per remaining unit, fixed by the first setTime call; it is
     * static, so every instance shares it.
     */
    public static float progressStep;
    public AdTimerView countdownWidget;
    public SkipAdView skipWidget;
    public AppIconView appIconWidget;
    public AdBaseView splashTipWidget;
    public AdTextView adFontWidget;
    public AdCountdownView adSkipWidget;
    /**
     * View size from onSizeChanged; it stays 0 until the first layout, and then every scaled
     * position is 0.
     */
    public int viewWidth, viewHeight;
    /**
     * Display size captured in initWidgets and compared by isFullScreen.
     */
    public int screenWidth, screenHeight;
    public boolean splashAdTipVisible;
    public Bitmap appIconBitmap;
    /**
     * firstTime makes setTime derive progressStep only once; setTime reapplies adTagVisible on
     * each tick; skipAdVisible holds the last skip state.
     */
    public boolean firstTime = true, adTagVisible, skipAdVisible;

    public final boolean isFullScreen() {
        return getWidth() == screenWidth && getHeight() == screenHeight;
    }

    public AdContainer(Context context) {
        super(context);
        // A RelativeLayout skips onDraw by default, and all widget layout here happens in onDraw.
        setWillNotDraw(false);
    }

    public AdContainer(Context context, int defStyle) {
        super(context, null, 0);
        setWillNotDraw(false);
    }

    /**
     * Each widget still set gets initViews and its field is nulled, so a second call does nothing;
     * after this, setTime and onDraw skip their widget work because adSkipWidget and
     * countdownWidget are null.
     */
    public final void release() {
        if (appIconWidget != null) {
            appIconWidget.initViews();
            appIconWidget = null;
        }

        if (splashTipWidget != null) {
            splashTipWidget.initViews();
            splashTipWidget = null;
        }

        if (skipWidget != null) {
            skipWidget.initViews();
            skipWidget = null;
        }

        if (adFontWidget != null) {
            adFontWidget.initViews();
            adFontWidget = null;
        }

        if (countdownWidget != null) {
            countdownWidget.initViews();
            countdownWidget = null;
        }
        if (adSkipWidget != null) {
            adSkipWidget.initViews();
            adSkipWidget = null;
        }
    }
    
    /**
     * Called at the end of every onDraw, after widget layout; it is empty here and open for
     * subclasses.
     */
    public void onLayoutDone() {
    }
    
    // Scales a position and size given for a 1920x1080 layout to the current view size.
    public final RelativeLayout.LayoutParams buildLayoutParams(int left, int top, int w, int h) {
        // The multiply comes before the divide to keep integer precision, e.g. left 1780 on a
        // 1280-wide view gives 1780*1280/1920 = 1186.
        left = left * viewWidth / 1920;
        top = top * viewHeight / 1080;
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT and pass through unscaled; left and top have
        // no such check.
        w = w == -1 ? -1 : (w == -2 ? -2 : w * viewWidth / 1920);
        h = h == -1 ? -1 : (h == -2 ? -2 : h * viewHeight / 1080);
        RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(w, h);
        // Only the left and top margins are set, so the widget is placed from the top-left corner
        // of the container.
        result.setMargins(left, top, 0, 0);
        return result;
    }

    public void initWidgets(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // A height of 672 becomes 720, or else a width of 1008 becomes 1080; the else-if applies
        // at most one, and the result feeds isFullScreen.
        if (screenHeight==672){
            screenHeight=720;
        }else if (screenWidth==1008){
            screenWidth=1080;
        }
        // Each result is cast to a concrete class: a null passes the cast, but a widget of another
        // class throws ClassCastException.
        WidgetFinder f = new WidgetFinder(this);
        splashTipWidget = f.findWidget(WidgetType.SPLASH_TIP);
        countdownWidget = (AdTimerView) f.findWidget(WidgetType.COUNTDOWN);
        appIconWidget = (AppIconView) f.findWidget(WidgetType.APP_ICON);
        adFontWidget = (AdTextView) f.findWidget(WidgetType.AD_FONT);
        skipWidget = (SkipAdView) f.findWidget(WidgetType.SKIP);
        adSkipWidget = (AdCountdownView) f.findWidget(WidgetType.AD_SKIP);

    }


    public boolean isSkipEnabled() {
        return skipAdVisible;
    }

    public void setSplashAdTipVisible(boolean visible) {
        splashAdTipVisible = visible;
    }


    /**
     * true shows the ad-skip widget and hides the countdown, false does the reverse; neither
     * widget is null-checked here, so initWidgets must have found both.
     */
    public void setisSplashAdVisible(boolean children) {
        countdownWidget.setVisibility(children ? INVISIBLE : VISIBLE);
        adSkipWidget.setAdSkipVisibity(children ? VISIBLE : INVISIBLE);

    }

    public void setSplashSkipAdVisible(int visibility) {
        if (adSkipWidget == null) {
            return;
        }
        final boolean enable = visibility == VISIBLE;
        // Only the exit label and background are toggled; the rest of the ad-skip widget keeps its
        // state.
        adSkipWidget.exitLabel.setVisibility(visibility);
        adSkipWidget.background.setVisibility(visibility);

        Animation anim = new ScaleAnimation(0, 1, 1, 1);
        anim.setFillAfter(true);
        anim.setDuration(300);

        // Read by isSkipEnabled and onSizeChanged, and by onDraw, which widens the ad-skip box
        // from 206 to 457 design pixels when this is true.
        skipAdVisible = enable;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored before calling super so the next onDraw scales to the new size.
        viewWidth = w;
        viewHeight = h;
        final boolean full = getWidth() == viewWidth && getHeight() == viewHeight;
        // The skip widget is shown only when full and skipAdVisible are both true;
        // setSkipAdVisible then stores what the widget reports back.
        setSkipAdVisible(!full || !skipAdVisible ? INVISIBLE : VISIBLE);
        super.onSizeChanged(w, h, oldw, oldh);
    }


    public void setTime(int time) {
        // adSkipWidget is checked first, so without it the countdown ring and icon are not updated
        // either.
        if (adSkipWidget == null) {
            return;
        }
        adSkipWidget.setTime(time);

        if (countdownWidget == null) {
            return;
        }
        if (firstTime) {
            firstTime = false;
            // With a first time of 5, the step is 20, so 5 gives progress 80 and 1 gives 0; a
            // first value of 0 makes the step infinite.
            progressStep = 100f / time;
        }
        float px = time - 1;
        int progress = (int) (px * progressStep);

        if (countdownWidget.timer != null) {
            countdownWidget.timer.setVisibility(VISIBLE);
            countdownWidget.timer.setProgress(progress);
        }

        if (appIconWidget.appIcon != null && appIconWidget.appIcon.getVisibility() != VISIBLE) {
            appIconWidget.appIcon.setVisibility(VISIBLE);
        }

        // Reapplies the choice from setAdTagHideEnable on every tick.
        adFontWidget.setAdTagVisibility(adTagVisible);
    }

    /**
     * Returns the shared progressStep, which is 0 before any setTime call.
     */
    public static float getIndex() {
        return progressStep;
    }


    @Override
    public final void onDraw(Canvas canvas) {
        // Layout runs only when a countdown widget exists, and everything after the timer also
        // needs adFontWidget; fresh LayoutParams are built from the current view size on each
        // pass.
        if (countdownWidget != null) {
            boolean full = isFullScreen();
            RelativeLayout.LayoutParams pCountdown = buildLayoutParams(1780, 40, 120, 120);
            if (countdownWidget.timer != null) {
                countdownWidget.timer.setLayoutParams(pCountdown);
                countdownWidget.timer.setChange(full);
            }

            if (adFontWidget != null) {
                // Text size scales with the shorter side, 16 at 1080, e.g. a 1280x720 view gives
                // 720*16/1080 = 10.
                adFontWidget.setTextSize(Math.min(viewWidth, viewHeight) * 16 / Math.min(1920, 1080));
                RelativeLayout.LayoutParams pAdText = buildLayoutParams(1866, 1058, 54, 22);
                adFontWidget.setWidgetLayoutParams(pAdText);

                if (splashAdTipVisible) {
                    RelativeLayout.LayoutParams pSplashTip = buildLayoutParams(1600, 810, 300, 200);
                    splashTipWidget.setWidgetLayoutParams(pSplashTip);
                }
                if (appIconBitmap != null) {
                    // The bitmap's pixel size is treated as design units, so the icon is scaled by
                    // the view ratio like the other widgets.
                    RelativeLayout.LayoutParams pAdIcon = buildLayoutParams(50, 50, appIconBitmap.getWidth(), appIconBitmap.getHeight());
                    appIconWidget.setWidgetLayoutParams(pAdIcon);
                }

                RelativeLayout.LayoutParams pSkipBorder = buildLayoutParams(50, 1010, 299, 50);
                RelativeLayout.LayoutParams pSkipIcon = buildLayoutParams(67, 1022, 26, 26);
                RelativeLayout.LayoutParams pSkipText = buildLayoutParams(94, 1016, 240, 30);
                skipWidget.setTextSize(Math.min(viewWidth, viewHeight) * 26 / Math.min(1920, 1080));
                skipWidget.layoutSkipViews(this, pSkipBorder, pSkipIcon, pSkipText);

                RelativeLayout.LayoutParams pImageCircle = buildLayoutParams(30, 12, -2, -2);
                pImageCircle.addRule(ALIGN_PARENT_LEFT);
                RelativeLayout.LayoutParams pCount = buildLayoutParams(124, 12, -2, -2);
                RelativeLayout.LayoutParams pCounts = buildLayoutParams(203, 12, 2, 50);
                RelativeLayout.LayoutParams pAdCountLabels = buildLayoutParams(232, 12, -2, -2);
                RelativeLayout.LayoutParams p2 = buildLayoutParams(0, 0, skipAdVisible ? 457 : 206, 70);
                p2.addRule(ALIGN_PARENT_RIGHT);
                // These margins replace the zero margins from buildLayoutParams, putting the box
                // 30 design pixels from the top and right edges.
                p2.setMargins(0, viewHeight * 30 / 1080, 30 * viewWidth / 1920, 0);
                adSkipWidget.setLayoutPatams(pImageCircle, pCounts, pCount, pAdCountLabels, p2);
                ScreenAdapter.init();
                // Uses ScreenAdapter's screen size rather than this view's: 32 design pixels on
                // the shorter side, divided by ScreenAdapter.density.
                int textSize = (int) (Math.min(ScreenAdapter.screenWidth, ScreenAdapter.screenHeight) * 32 / Math.min(1920, 1080) / ScreenAdapter.density);
                ScreenAdapter.init();
                adSkipWidget.cornerRadius = ScreenAdapter.screenWidth * 4 / 1920;
                adSkipWidget.textSize = textSize;
            }
        }

        // Runs on every draw, even when no widget was laid out.
        onLayoutDone();

        super.onDraw(canvas);
    }

    public void setSkipAdVisible(int visible) {
        if (skipWidget != null) {
            // The flag takes the value the widget returns rather than the request; with no skip
            // widget it keeps its old value.
            skipAdVisible = skipWidget.setSkipVisible(visible);
        }
    }


    /**
     * 需要隐藏 广告标识请 设置此接口
     */
    public void setAdTagHideEnable(boolean enable) {
        // true hides the tag with GONE and leaves adTagVisible false, while false shows it; if the
        // text view is missing, adTagVisible ends false either way.
        if (adFontWidget != null) {
            boolean visible = false;
            View tv = adFontWidget.adTextView;
            if (tv != null) {
                if (enable) {
                    tv.setVisibility(GONE);
                } else {
                    tv.setVisibility(VISIBLE);
                    visible = true;
                }
            }
            adTagVisible = visible;
        }
    }

    public AdTextView getAdFontWidget() {
        return adFontWidget;
    }

    public TextView getAdTextTv() {
        return adFontWidget != null ? adFontWidget.getAdTextTv() : null;
    }

    public ImageView getAppIconView() {
        return appIconWidget != null ? appIconWidget.getAppIcon() : null;
    }

    public final void setAppIcon(Bitmap bitmap, boolean visible) {
        // The bitmap is stored even with no icon widget, and onDraw sizes the icon from its width
        // and height. Hiding uses INVISIBLE, which keeps the icon's layout space, and the next
        // setTime tick makes it visible again.
        appIconBitmap = bitmap;
        if (appIconWidget != null && appIconWidget.appIcon != null) {
            appIconWidget.bitmap = bitmap;
            if (visible) {
                if (appIconWidget.appIcon.getVisibility() != VISIBLE) {
                    appIconWidget.appIcon.setVisibility(VISIBLE);
                }
            } else {
                appIconWidget.appIcon.setVisibility(INVISIBLE);
            }
        }
    }
}
