package presentation;

import android.content.Context;
import android.view.View;

import ad.base.AdViewRef;
import display.AdBaseView;
import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Stand-in for the ad SDK's presenter of one shown ad (presentation.AdPresenter; the SDK cannot
 * be had). It keeps the ad's context and passes the user's choice (leave the ad for now, or exit
 * it) on to the ad's container, when one is set, which ends the ad that way. A shown ad stays
 * until it or the user ends it.
 */
public class AdPresenter {

    public Context context;
    /** The container showing the ad; set when the ad is put on screen. */
    public AdViewRef container;

    /** The ad is on screen in the view, bound by the binder. */
    public void start(View view, AdMaterial model, AdBaseView binder) {
    }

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
