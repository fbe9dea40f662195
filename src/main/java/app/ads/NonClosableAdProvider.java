/*
 * Provider for image, GIF and video ads that all use non-closable or dedicated configs.
 * ImageAdFactory supplies the NonClosablePresenter for images. Both close and setParentView are
 * overridden to throw a FakeResponseException instead of acting. Callers must therefore never
 * invoke them on this provider, since no path through either returns normally.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import app.ads2.AdManager;
import factory.Factory;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import ad.model.MediaType;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;

public final class NonClosableAdProvider extends PermissionCheckedAdProvider {

    public NonClosableAdProvider(Context context, AdPosition adPosition, AdManager manager) {
        super(context, adPosition, manager);
        registerProvider(MediaType.IMAGE.getCode(), new Factory<>(new ImageAdFactory()));
        registerProvider(MediaType.IMAGE_GIF.getCode(), new Factory<>(new GifAdFactory()));
        registerProvider(MediaType.VIDEO.getCode(), new Factory<>(new VideoAdFactory()));
    }

    /**
     * Any call throws a FakeResponseException with a fixed message, so the container can't be
     * closed through this provider.
     */
    @Override
    public final void close() {
        throw new FakeResponseException("Splash \u4e0d\u652f\u6301\u6b64\u65b9\u6cd5");
    }

    /**
     * Throws the same fixed-message exception as close, so a parent view can never be set here.
     */
    @Override
    public final void setParentView(ViewGroup parentView) {
        throw new FakeResponseException("Splash \u4e0d\u652f\u6301\u6b64\u65b9\u6cd5");
    }
}
