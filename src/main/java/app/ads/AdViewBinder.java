/*
 * Binds AdMaterial to a GifAdView, but its bindView override does nothing, so binding leaves the
 * view unchanged.
 */
package app.ads;

import binding.BaseDataBinder;
import gif.ad.GifAdView;

import sdk.ads.core.ad.fetch.material.AdMaterial;

public final class AdViewBinder extends BaseDataBinder<GifAdView, AdMaterial> {
    public AdViewBinder() {
    }

    @Override
    public final void bindView(final GifAdView view, final AdMaterial data) {
    }
}
