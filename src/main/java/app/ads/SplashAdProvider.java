/*
 * Provider for splash placements that handles image ads through SimpleImageAdFactory and app ads
 * through AppAdFactory. setParentView is overridden to throw, so the splash container can't be
 * attached to a caller-supplied parent.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import app.ads2.AdManager;
import factory.Factory;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import ad.model.MediaType;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;

public final class SplashAdProvider extends PermissionCheckedAdProvider {

    public SplashAdProvider(Context context, AdPosition adPosition, AdManager manager) {
        super(context, adPosition, manager);
        registerProvider(MediaType.IMAGE.getCode(), new Factory<>(new SimpleImageAdFactory()));
        registerProvider(MediaType.APP.getCode(), new Factory<>(new AppAdFactory()));
    }

    /**
     * Always throws a FakeResponseException with a fixed message; callers must not attach this
     * provider to a parent view.
     */
    @Override
    public final void setParentView(ViewGroup parentView) {
        throw new FakeResponseException("Splash \u4e0d\u652f\u6301\u6b64\u65b9\u6cd5");
    }
}
