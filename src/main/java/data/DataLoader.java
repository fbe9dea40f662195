package data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.AppLog;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import ad.model.AdPlacement;
import ad.model.AppInfo2;
import imagecache.CacheRegistry;
import sdk.ads.core.ad.fetch.material.AdMaterial;

/**
 * Turns a fetched placement into the model its view binder shows (convert, run off the main
 * thread, may block on downloads) and frees what the model holds once the ad is gone (recycle).
 */
public abstract class DataLoader<M extends AdMaterial> {

    public final AppLog owner;
    /** The container that asked for the ad; set before a request is made. */
    public DataSource container;

    public DataLoader(AppLog owner) {
        this.owner = owner;
    }

    public abstract M convert(AdPlacement placement) throws Exception;

    public abstract void recycle(M data);

    /**
     * Loads the app icon named by the placement's display style into the model. Nothing is done
     * without a style or an icon address; an icon that cannot be loaded is left unset.
     */
    public static void applyDisplayStyle(AdMaterial model, AppInfo2 displayStyle) {
        if (model == null || displayStyle == null) {
            return;
        }
        String iconUrl = displayStyle.getAppIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }
        Bitmap icon = CacheRegistry.getInstance().loadBitmap(iconUrl,
                DalsariaAdManager.getInstance().getApplicationContext(), null);
        model.setImage(icon);
    }
}
