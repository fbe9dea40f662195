package app.ads;

import binding.ViewDataBinder;
import gif.GifAdView;

import sdk.core.engine.view.data.custom.AdViewData;

/**
 * bindView does nothing, so binding leaves the GIF view untouched.
 */
public final class AdViewBinder extends ViewDataBinder<GifAdView, AdViewData> {
    public AdViewBinder() {
    }

    @Override
    public final void bindView(final GifAdView view, final AdViewData data) {
    }
}
