package ad.container;

import app.ads2.AdManager;
import app.config.AdRequestConfig;

import ads.sdk.core.internal.common.model.AdModel;

/**
 * Runs the trigger path for a container. The event is reported before the view and model are torn
 * down, because the model is destroyed afterwards.
 */
public final class TriggeredTask
        implements Runnable {

    public final BaseAdContainer adRequest;

    public TriggeredTask(BaseAdContainer adRequest) {
        this.adRequest = adRequest;
    }

    @Override
    public void run() {
        BaseAdContainer request = adRequest;
        AdRequestConfig config = request.config;
        AdModel adModel = request.adModel;
        ((AdManager) config.provider).reportAdEvent(adModel, true);
        BaseAdContainer.destroyView(adRequest);
        BaseAdContainer.removeView(adRequest.getContext(), adRequest.getParentView(), adRequest.getAdView());
        BaseAdContainer.destroyModel(adRequest);
        // The listener is notified only after teardown, and before clearCallbacks.
        if (adRequest.listener != null) adRequest.listener.onTriggered();
        BaseAdContainer.clearCallbacks(adRequest);
    }

}
