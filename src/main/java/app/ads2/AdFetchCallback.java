/*
 * Relays a real-time ad fetch result to an outer callback. On failure it first calls
 * requestMaterials on the manager with this position's id, then forwards the same throwable. On
 * success the placement passes through unchanged.
 */
package app.ads2;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.util.Objects;

import ad.model.AdPlacement;
import app.async.AdCallback;

public final class AdFetchCallback extends AdCallback<AdPlacement> {
    public final AdManager manager;
    public final AdCallback callback;
    public final AdPosition position;

    @Override
    public final void handleSuccess(AdPlacement placement) {
        Objects.toString(placement);
        this.callback.onSuccess(placement);
    }

    @Override
    public final void handleFailure(Throwable throwable) {
        Objects.toString(throwable);

        var adPositionId = this.position.getId();

        this.manager.requestMaterials(adPositionId);
        this.callback.onFailed(throwable);
    }

    public AdFetchCallback(AdPosition position, AdCallback callback, AdManager manager) {
        super();
        this.manager = manager;
        this.callback = callback;
        this.position = position;
    }
}
