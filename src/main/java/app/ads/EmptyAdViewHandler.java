/*
 * View handler that never produces a view. createView returns null and bind reports failure by
 * returning false without touching the view. unbind does nothing, so it is harmless as
 * TypedAdProvider's initial handler.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import display.AdBaseView;

import ad.model.AdPlacement;

import sdk.ads.core.ad.fetch.material.AdMaterial;

public final class EmptyAdViewHandler extends AdBaseView<View, AdMaterial<AdPlacement>> {
    public EmptyAdViewHandler() {
    }

    @Override
    public final View createView(Context context) {
        return null;
    }

    @Override
    public final boolean bind(View adView, AdMaterial<AdPlacement> data) {
        return false;
    }

    @Override
    public final void unbind(View adView) {
    }
}
