/*
 * Provider that handles two ad types. Image ads get the PlainImageAdFactory config and GIF ads get
 * the GifAdFactory config. Any other ad type makes onLoaded throw.
 */
package app.ads;

import android.content.Context;

import app.ads2.AdManager;
import factory.Factory;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import ad.model.MediaType;

public final class ImageAndGifAdProvider extends PermissionCheckedAdProvider {

    /**
     * Registration has to happen after super returns, because the base constructors run first and
     * the factory table starts empty.
     */
    public ImageAndGifAdProvider(Context context, AdPosition adPosition, AdManager manager) {
        super(context, adPosition, manager);
        registerProvider(MediaType.IMAGE.getCode(), new Factory<>(new PlainImageAdFactory()));
        registerProvider(MediaType.IMAGE_GIF.getCode(), new Factory<>(new GifAdFactory()));
    }

}
