/*
 * Provider that maps image, GIF and video ad types to their own factories, with
 * SimpleImageAdFactory for images. TypedAdProvider.onLoaded picks one of them by the loaded ad's
 * type code.
 */
package app.ads;

import android.content.Context;

import app.ads2.AdManager;
import factory.Factory;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import ad.model.MediaType;

public final class MixedAdProvider extends PermissionCheckedAdProvider {

    public MixedAdProvider(Context context, AdPosition adPosition, AdManager manager) {
        super(context, adPosition, manager);
        registerProvider(MediaType.IMAGE.getCode(), new Factory<>(new SimpleImageAdFactory()));
        registerProvider(MediaType.IMAGE_GIF.getCode(), new Factory<>(new GifAdFactory()));
        registerProvider(MediaType.VIDEO.getCode(), new Factory<>(new VideoAdFactory()));
    }
}
