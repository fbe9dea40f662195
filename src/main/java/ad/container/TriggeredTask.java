/*
 * Runnable that handles a triggered ad: it reports the event through the config's AdManager, tears
 * down the view and model, and only then notifies the listener before clearing callbacks.
 */
package ad.container;

import app.ads2.AdManager;
import request.AdRequestConfig;

import sdk.ads.core.ad.fetch.material.AdMaterial;

public final class TriggeredTask
        implements Runnable {

    public final BaseAdContainer adRequest;

    public TriggeredTask(BaseAdContainer adRequest) {
        this.adRequest = adRequest;
    }

    @Override
    public void run() {
        BaseAdContainer request = adRequest;
        AdRequestConfig config = request.provider;
        AdMaterial adModel = request.adModel;
        ((AdManager) config.adManager).reportAdEvent(adModel, true);
        BaseAdContainer.releaseView(adRequest);
        BaseAdContainer.removeView2(adRequest.getContext(), adRequest.getView(), adRequest.getParentView());
        BaseAdContainer.releaseModel(adRequest);
        if (adRequest.listener != null) adRequest.listener.onTriggered();
        BaseAdContainer.clearCallbacks(adRequest);
    }

}
