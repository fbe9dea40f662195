package config;

import android.view.View;

import data.DataLoader;
import display.AdBaseView;
import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Stand-in for the ad SDK's ad configuration (config.AdConfig; the SDK cannot be had): the three
 * parts that show one kind of ad, its presenter, the loader that makes its model and the binder
 * that shows it. V is the container's view type and VH the binder's, M the container's model type
 * and ML the loader's.
 */
public class AdConfig<V extends View, VH extends V, M extends AdMaterial, ML extends M> {

    public final Object presenter;
    public final DataLoader<ML> loader;
    public final AdBaseView<VH, ML> viewHandler;

    public AdConfig(Object presenter, DataLoader<ML> loader, AdBaseView<VH, ML> viewHandler) {
        this.presenter = presenter;
        this.loader = loader;
        this.viewHandler = viewHandler;
    }
}
