/*
 * DataLoader for AdMaterial that yields nothing: convert returns null for any placement, and
 * recycle ignores what it is given.
 */
package app.ads;

import ad.model.AdPlacement;

import data.DataLoader;
import androidx.lifecycle.AppLog;

import sdk.ads.core.ad.fetch.material.AdMaterial;

public final class EmptyAdLoader extends DataLoader<AdMaterial<AdPlacement>> {
    /**
     * The AppLog is handed straight to DataLoader; TypedAdProvider passes Analytics.basic here.
     */
    public EmptyAdLoader(
        AppLog utils
    ) {
        super(utils);
    }

    @Override
    public final AdMaterial<AdPlacement> convert(AdPlacement placement) {
        return null;
    }

    @Override
    public final void recycle(AdMaterial<AdPlacement> data) {
    }
}
