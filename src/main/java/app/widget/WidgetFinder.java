package app.widget;

import android.content.Context;

import ads.AdCountdownView;
import ads.AdTextView;
import ads.AdTimerView;
import ads.AppIconView;
import ads.SplashIconView;
import ads.view.AdBaseView;
import app.skipad.SkipAdView;
import app.video.AdContainer;
import sdk.ads.core.splash.ui.widget.WidgetType;

/**
 * Makes the overlay widget of a given type for one ad container and binds it there, so its views
 * are already added to the container when it is returned.
 */
public final class WidgetFinder {

    public final AdContainer container;

    public WidgetFinder(AdContainer container) {
        this.container = container;
    }

    public AdBaseView findWidget(WidgetType type) {
        Context context = container.getContext();
        AdBaseView widget;
        switch (type) {
            case SPLASH_TIP:
                widget = new SplashIconView(context);
                break;
            case COUNTDOWN:
                widget = new AdTimerView(context);
                break;
            case APP_ICON:
                widget = new AppIconView(context);
                break;
            case AD_FONT:
                widget = new AdTextView(context);
                break;
            case SKIP:
                widget = new SkipAdView(context);
                break;
            default:
                widget = new AdCountdownView(context);
                break;
        }
        widget.bindData(container);
        return widget;
    }
}
