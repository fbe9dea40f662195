package config;

import android.view.View;

import data.DataLoader;
import display.AdBaseView;
import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Stand-in for the ad SDK's first configuration of an ad container (config.BaseConfig; the SDK
 * cannot be had): the one it holds before the ad's type is known.
 */
public class BaseConfig<V extends View, M extends AdMaterial> extends AdConfig<V, V, M, M> {

    public BaseConfig(Object presenter, DataLoader<M> loader, AdBaseView<V, M> viewHandler) {
        super(presenter, loader, viewHandler);
    }
}
