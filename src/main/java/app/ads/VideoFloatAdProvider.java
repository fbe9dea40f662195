/*
 * Provider for floating video-side ads. It handles image ads with DefaultAdFactory and GIF ads
 * with BinderAdFactory, and both use VideoFloatPresenter. close is overridden to throw, so this
 * container can't be closed through the provider.
 */
package app.ads;

import android.content.Context;

import app.ads2.AdManager;
import factory.Factory;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import ad.model.MediaType;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;

public final class VideoFloatAdProvider extends PermissionCheckedAdProvider {

    public VideoFloatAdProvider(Context context, AdPosition adPosition, AdManager manager) {
        super(context, adPosition, manager);
        registerProvider(MediaType.IMAGE.getCode(), new Factory<>(new DefaultAdFactory()));
        registerProvider(MediaType.IMAGE_GIF.getCode(), new Factory<>(new BinderAdFactory()));
    }

    /**
     * Every call throws a FakeResponseException with a fixed message; callers must not close this
     * provider directly.
     */
    @Override
    public final void close() {
        throw new FakeResponseException("VideoFloatAd \u4e0d\u652f\u6301\u6b64\u65b9\u6cd5");
    }
}
