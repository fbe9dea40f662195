package ad.base;

import android.view.View;

/**
 * The container a view binder reports back to: the ad view is ready to show, the ad failed, or
 * the ad ended (paused at its end, exited by the user, hidden).
 */
public interface AdViewRef<V extends View, M> {

    void show(Object adView);

    void onError(Throwable throwable);

    void pause();

    void exit();

    void hide();
}
