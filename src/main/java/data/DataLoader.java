package data;

import ad.model.AdPlacement;
import androidx.lifecycle.r_2;
import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Turns a fetched placement into the model that a view binder shows, and frees the model again.
 */
public abstract class DataLoader<M extends AdMaterial> {

    public final r_2 owner;

    /** The ad container that is told when the model is ready. */
    public Object container;

    public DataLoader(r_2 owner) {
        this.owner = owner;
    }

    /** Returns null when the placement has nothing to show. */
    public abstract M convert(AdPlacement placement);

    public abstract void recycle(M model);
}
