/*
 * Turns an ad placement into an AdInfo for a video ad, or rejects it with FakeResponseException
 * when it has no contents, has a non-positive duration, or is a pre-roll ad with no network.
 * Before returning, it makes sure the first content's cover bitmap is available: it takes the
 * bitmap from the cache or loads it with a DownloadTimeoutCallback, which aborts the conversion on
 * timeout. recycle later frees that bitmap.
 */
package ad.video;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.AppLog;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.util.List;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import ad.info.AdInfo;
import data.DataLoader;
import sdk.ads.core.ad.fetch.material.AdMaterial;
import ad.model.AdContent;
import ad.model.AdPlacement;
import ad.model.Advertisement;
import app.image.CacheRegistry;
import app.util2.DeviceIdentifiers;

/**
 * 确保加载完成开屏封面，再包装成开屏广告
 **/
public final class VideoAdConverter extends DataLoader {

    public VideoAdConverter(AppLog viewModel) {
        super(viewModel);
    }

    /**
     * 回收广告素材(即视频广告的背景{@link Bitmap})
     *
     * @param adMaterial 元素
     */
    @Override
    public final void recycle(AdMaterial adMaterial) {

        AdInfo adInfo = (AdInfo) adMaterial;
        Bitmap adImg = adInfo.getBitmap();

        // The bitmap is detached before it is recycled so the AdInfo never holds a recycled
        // bitmap; errors from recycling are only logged.
        adInfo.setBitmap(null);
        if (adImg != null) {
            try {
                if (!adImg.isRecycled()) {
                    adImg.recycle();
                }
            } catch (Throwable e) {
                Log.w("abstract", e);
            }

        }

    }

    /**
     * 将广告位数据转换为视频广告素材，封面图未缓存时先加载封面图。
     *
     * @param adPlacement 广告实体类
     * @return {@link AdMaterial}广告类型的实现
     */
    @Override
    public final AdMaterial convert(AdPlacement adPlacement) {
        AdInfo adInfo = new AdInfo(adPlacement);
        Advertisement advertisement = adPlacement.requireAdvertisement();
        List<AdContent> contents = advertisement.getContents();
        if (contents != null && !contents.isEmpty()) {
            // A duration from getSeconds(0) of zero or less, such as 0 or -1, rejects the ad.
            if (advertisement.getSeconds(0) <= 0) {
                throw new FakeResponseException("VideoAdConverter second can not less then 0");
            } else if (advertisement.getAdPosition() == AdPosition.VIDEO_PRE.getId() && !DeviceIdentifiers.isNetworkConnected()) {

                throw new FakeResponseException("VideoPreAd need online to play , Internet is disconnect");
            } else {

                // The cache is keyed by the cover URL. On a miss, loadBitmap runs with the
                // application context, and a timeout makes the callback throw so that convert
                // fails.
                Bitmap bitmap = CacheRegistry.getInstance().bitmapCache.get(contents.get(0).getConverUrl(), null);
                AdContent ready = contents.get(0);
                if (bitmap == null) {
                    String convertPath = ready.getConverUrl();
                    bitmap = CacheRegistry.getInstance().loadBitmap(
                            convertPath,
                            DalsariaAdManager.getInstance().getApplicationContext(),
                            new DownloadTimeoutCallback(this, ready, convertPath));
                }

                adInfo.setBitmap(bitmap);
                DataLoader.applyDisplayStyle(adInfo, adPlacement.getDisplayStyle());
                return adInfo;
            }
        } else {
            throw new FakeResponseException("[VideoAdConverter]AdContentList is empty");
        }
    }
}
