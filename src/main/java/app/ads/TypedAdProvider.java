/*
 * Generic ad container that chooses its real configuration only once a placement has loaded. It
 * starts with a config whose loader yields null and whose view handler makes no view. onLoaded
 * reads the ad's type code and looks up the Factory registered for that code. It then swaps in the
 * built config and points the new loader and view handler back at this container. Subclasses fill
 * the table through registerProvider, normally in their constructors.
 */
package app.ads;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import ad.container.BaseAdContainer;

import analytics.Analytics;
import config.AdConfig;
import config.BaseConfig;
import app.ads2.AdManager;
import factory.Factory;
import presentation.AdPresenter;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import ad.model.AdPlacement;
import ad.model.MediaType;

import sdk.ads.core.ad.fetch.material.AdMaterial;
import sdk.ads.core.ad.fetch.exception.FakeResponseException;

public abstract class TypedAdProvider<M extends AdMaterial<AdPlacement>> extends BaseAdContainer<View, M> {

    /**
     * Maps an ad type code to the factory for its config. It is null until the first
     * registerProvider call, and onLoaded treats that the same as an empty table.
     */
    public SparseArray<Factory<AdConfig<View, ?, M, ?>>> providers;

    public TypedAdProvider(Context context, AdPosition adPosition, AdManager manager) {
        super(context, adPosition, manager, new BaseConfig<>(new AdPresenter(), new EmptyAdLoader(Analytics.basic), new EmptyAdViewHandler()));
    }

    @Override
    public final void onLoaded(AdPlacement data) {
        // Type codes come from MediaType; if the advertisement reports no type, the UNKNOWN code
        // is used, and it only matches a factory if one was registered for it.
        int adType = data.requireAdvertisement().getAdType(MediaType.UNKNOWN.getCode());

        Factory<AdConfig<View, ?, M, ?>> innerProvider = providers == null ? null : providers.get(adType);
        // An unregistered type throws instead of falling back to the initial config. The message
        // includes the ad manager's version and the type code.
        if (innerProvider == null) {
            throw new FakeResponseException("This version(" + DalsariaAdManager.getInstance().getVersion() + ") does not support "
                + adType + " type.");
        }
        AdConfig<View, ?, M, ?> config = innerProvider.get();
        // The replacement config has to be installed first, and its handler and loader then linked
        // to this container, or they would act on no container.
        super.config = config;
        config.viewHandler.container = this;
        config.loader.container = this;
    }

    /**
     * Creates the table lazily. Registering the same type twice keeps only the later factory.
     */
    public final void registerProvider(final int adType, Factory<AdConfig<View, ?, M, ?>> factory) {
        if (providers == null) {
            providers = new SparseArray<>();
        }
        providers.put(adType, factory);
    }
}
