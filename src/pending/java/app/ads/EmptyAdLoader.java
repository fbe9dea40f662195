package app.ads;

import ad.model.AdPlacement;

import loading.DataLoader;
import app.util.AppUtils;

import sdk.core.engine.domain.common.item.AdItem;

/**
 * Placeholder loader that converts every placement to null and recycles nothing.
 */
public final class EmptyAdLoader extends DataLoader<AdItem<AdPlacement>> {
    public EmptyAdLoader(
        AppUtils utils
    ) {
        super(utils);
    }

    @Override
    public final AdItem<AdPlacement> convert(AdPlacement placement) {
        return null;
    }

    @Override
    public final void recycle(AdItem<AdPlacement> data) {
    }
}
