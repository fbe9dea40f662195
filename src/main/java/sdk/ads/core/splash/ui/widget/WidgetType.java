package sdk.ads.core.splash.ui.widget;

/**
 * The overlay widgets an ad container can carry over its ad picture or video.
 */
public enum WidgetType {
    SPLASH_TIP,
    COUNTDOWN,
    APP_ICON,
    AD_FONT,
    SKIP,
    AD_SKIP
}
