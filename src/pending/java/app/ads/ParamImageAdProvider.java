/*
 * Provider that accepts only image ads. Its ParamAdFactory gives each built config the button
 * colour passed to this constructor.
 */
package app.ads;

import android.content.Context;

import app.ads2.AdManager;
import factory.Factory;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import ad.model.MediaType;

public final class ParamImageAdProvider extends PermissionCheckedAdProvider {

    public ParamImageAdProvider(Context context, AdPosition adPosition, AdManager manager, int buttonColor) {
        super(context, adPosition, manager);
        registerProvider(MediaType.IMAGE.getCode(), new Factory<>(new ParamAdFactory(buttonColor)));
    }

}
