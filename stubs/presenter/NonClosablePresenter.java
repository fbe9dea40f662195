package presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.video.AdContainer;
import display.AdBaseView;
import loader.AdLoader;
import presentation.AdPresenter;
import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Stand-in for the ad SDK's presenter of the splash ad, which the user cannot close (presenter.NonClosablePresenter; the SDK cannot be
 * had). It shows the ad for the ad's seconds: each second the view counts down and the binder's
 * changing part is bound for that step; then the ad ends at its time through the container. It
 * stops when the view has left the screen. M is the type of the ad's model.
 */
public class NonClosablePresenter<M> extends AdPresenter {

    @Override
    public void start(final View view, final AdMaterial model, final AdBaseView binder) {
        final int seconds = model.getData().requireAdvertisement().getSeconds(0);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            int step;

            @Override
            public void run() {
                if (view.getParent() == null) {
                    return;
                }
                if (step >= seconds) {
                    pause();
                    return;
                }
                if (view instanceof AdContainer) {
                    ((AdContainer) view).setTime(seconds - step);
                }
                if (binder.dataBinder instanceof AdLoader) {
                    ((AdLoader) binder.dataBinder).position = step;
                    binder.dataBinder.bindView(view, model);
                }
                step++;
                handler.postDelayed(this, 1000);
            }
        });
    }
}
