package presentation;

import android.content.Context;

import ad.base.AdViewRef;

/**
 * Stand-in for the ad SDK's presenter of one shown ad (presentation.AdPresenter; the SDK cannot
 * be had). It keeps the ad's context and passes the user's choice (leave the ad for now, or exit
 * it) on to the ad's container, when one is set, which ends the ad that way.
 */
public class AdPresenter {

    public Context context;
    /** The container showing the ad; set when the ad is put on screen. */
    public AdViewRef container;

    public void pause() {
        if (container != null) {
            container.pause();
        }
    }

    public void exit() {
        if (container != null) {
            container.exit();
        }
    }
}
