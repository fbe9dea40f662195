/*
 * Binds one image of a multi-image ad to the view whenever the current position reaches the start
 * of that image's slot. The slot index comes from position, start and the info's interval. If the
 * image url is already in CacheRegistry's memory cache, the bitmap is set at once. Otherwise an
 * async LoadTask is started on the registry executor, with a LoadingDrawable shown meanwhile,
 * unless a task for the same url is already running on that ImageView.
 */
package ad.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import display.DisplayConfig;

import java.util.List;

import imagecache.CacheRegistry;
import imagecache.CacheStore;
import imagecache.LoadingDrawable;
import imagecache.MemoryCache;
import loader.AdLoader;

import ad.model.AdContent;
import ads.sdk.core.ui.image.model.ImageAdInfo;

/**
 * Image advertisement loader;
 */
public final class ImageAdLoader<V extends ImageAdView, R extends ImageAdInfo> extends AdLoader<V, R> {
    @Override
    public final void bindView(V view, R data) {
        super.bindView(view, data);
        int interval = data.getInterval();
        List<AdContent> adContentList = data.getPlacement().requireAdvertisement().getContents();

        // An image is loaded only on exact slot boundaries and only while the slot has a content
        // item; with start 0 and interval 5, position 10 loads index 2, position 12 does nothing,
        // and position 15 with 3 items is past the list.
        if (((position - start) % interval == 0) && (((position - start) / interval) < adContentList.size())) {
            int index = (position - start) / interval;
            CacheRegistry cacheRegistry = CacheRegistry.getInstance();
            ImageView adImageView = view.getAdImageView();
            String url = adContentList.get(index).getAdMediaUrl();
            // The registry is initialised on first use, before its config, cache store and
            // executor are read below.
            if (!cacheRegistry.initialized) {
                cacheRegistry.init();
            }
            if (adImageView != null) {
                DisplayConfig displayConfig = cacheRegistry.config.displayConfig;
                // An empty or null url leaves the view unchanged.
                if (!TextUtils.isEmpty(url)) {
                    // a memory cache hit is shown right away
                    CacheStore cacheStore = cacheRegistry.cacheStore;
                    MemoryCache memoryCache;
                    Bitmap bitmap;
                    if (cacheStore != null && (memoryCache = cacheStore.memoryCache) != null) {
                        bitmap = memoryCache.get(url);
                    } else {
                        bitmap = null;
                    }
                    if (bitmap != null) {
                        adImageView.setImageBitmap(bitmap);
                        // The url is stored as the view's tag so the view records which image it
                        // shows.
                        adImageView.setTag(url);
                    } else {
                        // keep a running load for the same url, cancel one for another url
                        CacheRegistry.LoadTask pendingTask = CacheRegistry.getLoadTask(adImageView);
                        boolean startLoad;
                        if (pendingTask != null) {
                            Object pendingUrl = pendingTask.url;
                            if (pendingUrl != null && pendingUrl.equals(url)) {
                                startLoad = false;
                            } else {
                                // A task for a different url is cancelled with interruption so an
                                // older image cannot replace this one.
                                pendingTask.cancel(true);
                                startLoad = true;
                            }
                        } else {
                            startLoad = true;
                        }
                        if (startLoad) {
                            CacheRegistry.LoadTask loadTask = cacheRegistry.new LoadTask(adImageView, displayConfig);
                            // The LoadingDrawable wraps the drawable the view currently shows,
                            // together with the new task, before that task is started.
                            adImageView.setImageDrawable(new LoadingDrawable(cacheRegistry.context.getResources(), adImageView.getDrawable(), loadTask));
                            loadTask.executeOnExecutor(cacheRegistry.executor, url);
                        }
                    }
                }
            }
        }
    }
}
