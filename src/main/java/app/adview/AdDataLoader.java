/*
 * Builds the data for a recommendation screen from an ad placement. For each app entry it loads
 * the icon through the image cache and checks whether the app is installed. It then rebuilds the
 * list so that apps not installed come before installed ones. A null placement yields a null
 * result. recycle later empties the list that convert handed to the model.
 */
package app.adview;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.AppLog;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.ArrayList;
import java.util.List;

import apps.AppUtil;
import imagecache.CacheRegistry;
import data.DataLoader;
import sdk.ads.core.ad.fetch.material.AdMaterial;
import ad.model.AdPlacement;
import app.recommend.ui.AppEntity;
import sdk.ad.core.ui.exit.recommend.RecommendData;

public final class AdDataLoader extends DataLoader {

    public AdDataLoader(final AppLog planner) {
        super(planner);
    }

    @Override
    public final AdMaterial convert(final AdPlacement source) {
        RecommendData dataModel = null;
        if (source != null) {
            dataModel = new RecommendData(source);
            final List<AppEntity> appList = source.requireAdvertisement().getAppData();
            final List<AppEntity> deletedApps = new ArrayList<>();
            for (int i = 0; i < appList.size(); i++) {
                final AppEntity itemData = appList.get(i);
                Log.d("当前数据", itemData.getPackageName());
                Bitmap bitmap;
                // The ImageTimeoutCallback given here throws FakeResponseException from onTimeout,
                // so a timed-out icon is reported as an exception rather than just a missing
                // bitmap.
                bitmap = CacheRegistry.getInstance().loadBitmap(itemData.getIconUrl(), DalsariaAdManager.getInstance().getApplicationContext(), new ImageTimeoutCallback());
                if (bitmap != null)
                    itemData.setIconBitmap(bitmap);
                if (!AppUtil.isInstalled(DalsariaAdManager.getInstance().getApplicationContext(), itemData.getPackageName()))
                    deletedApps.add(itemData);
            }
            // Apps that are not installed come first, followed by the installed ones.
            appList.removeAll(deletedApps);
            // Example: with [A installed, B not, C installed], deletedApps is [B] and appList
            // becomes [A, C], so the final list is [B, A, C].
            deletedApps.addAll(appList);
            dataModel.setRecommendList(deletedApps);
            for (final AppEntity tmp : deletedApps)
                Log.d("真实数据", tmp.getPackageName() + "----" + tmp.getAppName());
        }
        return dataModel;
    }

    @Override
    public final void recycle(final AdMaterial dataModel) {
        ((RecommendData) dataModel).getRecommendList().clear();
    }

}
