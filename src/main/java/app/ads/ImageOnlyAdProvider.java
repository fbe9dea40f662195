/*
 * Provider that accepts only image ads, built from SimpleImageAdFactory configs. Every other ad
 * type reaching onLoaded throws a FakeResponseException.
 */
package app.ads;

import android.content.Context;

import app.ads2.AdManager;
import factory.Factory;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import ad.model.MediaType;

public final class ImageOnlyAdProvider extends PermissionCheckedAdProvider {

    public ImageOnlyAdProvider(Context context, AdPosition adPosition, AdManager manager) {
        super(context, adPosition, manager);
        registerProvider(MediaType.IMAGE.getCode(), new Factory<>(new SimpleImageAdFactory()));
    }

}
