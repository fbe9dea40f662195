/*
 * Turns a list result into a call to loadAds. On success the list is passed as the ads already
 * known; on failure loadAds is still called, with a null list, so a load is attempted either way
 * with the same position and callback.
 */
package app.ads2;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.util.List;

import ad.model.AdPlacement;
import app.async.AdCallback;

public final class AdRetryCallback extends AdCallback<List<AdPlacement>> {
    public final AdManager manager;
    public final AdPosition position;
    public final AdCallback callback;

    @Override
    public final void handleSuccess(List<AdPlacement> ads) {
        var position = this.position;
        var callback = this.callback;

        this.manager.loadAds(position, ads, callback);
    }

    @Override
    public final void handleFailure(Throwable throwable) {
        var position = this.position;
        var callback = this.callback;

        this.manager.loadAds(position, null, callback);
    }

    public AdRetryCallback(AdPosition position, AdCallback callback, AdManager manager) {
        super();
        this.manager = manager;
        this.position = position;
        this.callback = callback;
    }
}
