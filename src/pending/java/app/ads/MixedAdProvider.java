package app.ads;

import android.content.Context;

import app.ads2.AdManager;
import factory.Factory;
import app.report.NotificationUtil;
import trace.Logger;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import kotlinx.coroutines.b0_2;

import ad.model.MediaType;

/**
 * Registers three media types. Any other type fails in onLoaded.
 */
public final class MixedAdProvider extends PermissionCheckedAdProvider {

    public MixedAdProvider(Context context, AdPosition adPosition, AdManager manager) {
        super(context, adPosition, manager);
        registerProvider(MediaType.IMAGE.getCode(), new Factory<>(new NotificationUtil()));
        registerProvider(MediaType.IMAGE_GIF.getCode(), new Factory<>(new b0_2()));
        registerProvider(MediaType.VIDEO.getCode(), new Factory<>(new Logger()));
    }
}
