package app.ads;

import android.content.Context;
import android.view.View;

import display.AdBaseView;

import ad.model.AdPlacement;

import sdk.core.engine.domain.common.item.AdItem;

/**
 * Placeholder view handler. It creates no view and never binds, and it is used only until onLoaded
 * installs a real config.
 */
public final class EmptyAdViewHandler extends AdBaseView<View, AdItem<AdPlacement>> {
    public EmptyAdViewHandler() {
    }

    @Override
    public final View createView(Context context) {
        return null;
    }

    @Override
    public final boolean bind(View adView, AdItem<AdPlacement> data) {
        return false;
    }

    @Override
    public final void unbind(View adView) {
    }
}
