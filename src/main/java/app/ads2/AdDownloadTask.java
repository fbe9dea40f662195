/*
 * Stores a freshly fetched set of ads and materials and fetches their files. run writes the
 * placements, advertisement records and app info into the manager's tables and caches the app
 * icon. Per placement it stores the frequency control and refreshes the monitor rows. Per
 * advertisement it replaces the content rows and caches cover images or plain images; for splash
 * videos it starts a background download. Any exception stops the remaining work silently, so
 * tables can be left partly updated.
 */
package app.ads2;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import ad.model.AdContent;
import ad.model.AdPlacement;
import ad.model.Advertisement;
import ad.model.AppInfo2;
import ad.model.FreqControl;
import ad.model.MediaType;
import ad.model.Monitor;
import analytics.Analytics;
import app.async.ThreadPools;
import app.network.DownloadTask;
import app.videocache.VideoCache;

public final class AdDownloadTask implements Runnable {
    /**
     * Raw lists: ads is iterated as AdPlacement and materials as Advertisement, so an element of
     * another type fails its cast and ends the run.
     */
    public final List ads;
    public final List materials;
    public final AppInfo2 request;
    public final AdManager owner;

    @Override
    public final void run() {
        try {
            // Step 1: insert advertisements, materials and app icon
            this.owner.adDao.insertAllIfAbsent(this.ads);
            this.owner.materialDao.insertAllIfAbsent(this.materials);
            this.owner.logDao.insertIfAbsent(this.request);

            // app icon: cache to disk
            AdManager.cacheVerifiedFile(this.owner, this.request.getAppIconMd5(), this.request.getAppIconUrl());

            // Step 1.1: insert frequency controls and replace monitors
            Iterator<AdPlacement> iterator = this.ads.iterator();

            while (iterator.hasNext()) {
                AdPlacement placement = iterator.next();
                FreqControl freqControl = placement.getFreqControl();
                List<Monitor> monitors = placement.getMonitors();

                this.owner.adPositionDao.insertIfAbsent(freqControl);

                this.owner.adResourceDao.removeOlderThan(placement.getPlacementId());
                this.owner.adResourceDao.insertAllIfAbsent(monitors);
            }

            // Step 1.2: replace contents and cache their files on disk
            var iterator_2 = this.materials.iterator();

            while (iterator_2.hasNext()) {
                var material = (Advertisement) iterator_2.next();
                var cache = this.owner.materialCache;
                var adId = material.getAdId();

                // The delete and re-insert run even when contents is null; the null check below
                // only guards the file loop.
                cache.deleteById(adId);
                cache.insertAllIfAbsent(material.getContents());

                var contents = material.getContents();
                if (contents == null) {
                    continue;
                }
                var iterator_3 = contents.iterator();

                while (iterator_3.hasNext()) {
                    var item = (AdContent) iterator_3.next();
                    var adType = material.getAdType();
                    var adResource = item.getAdMediaUrl();

                    // The type comes from the advertisement, not the item, so all contents of one
                    // ad take the same branch.
                    boolean image = MediaType.isImage(adType);

                    if (image == false) {
                        var converUrl = item.getConverUrl();
                        var converMd5 = item.getConverMd5();

                        AdManager.cacheVerifiedFile(this.owner, converMd5, converUrl);

                        // Only splash videos are fetched ahead of time; other non-image types only
                        // get their cover image cached.
                        if (material.getAdPosition()
                                .intValue() == AdPosition.SPLASH.getId()) {
                            var file = new File(VideoCache.getVideoPath(item.getMd5()));

                            // A file that exists with length 0 is downloaded again, matching the
                            // missing-or-empty test in AdCacheCleanTask.
                            if (file.exists()) {
                                // skip if video file has existed
                                if (file.length() != 0) {
                                    continue;
                                }
                            }

                            var threads = ThreadPools.threads;

                            // skip if already downloading
                            if (threads.containsKey(item
                                    .getAdMediaUrl())) {
                                continue;
                            }

                            // download the video file
                            var analytics = Analytics.INSTANCE;
                            var downloader = new DownloadTask(true, item, null);

                            // The DownloadTask is handed to Analytics.INSTANCE.submit rather than
                            // run here, so this loop does not wait for the video.
                            analytics.submit(downloader);
                        }
                    }
                    else
                    {
                        var md5 = item.getMd5();

                        // advertising images
                        AdManager.cacheVerifiedFile(this.owner, md5, adResource);
                    }
                }
            }
        } catch (Throwable throwable) {
            // ignore exception
        }
    }

    public AdDownloadTask(AdManager owner, List ads, List materials, AppInfo2 request) {
        this.owner = owner;
        this.ads = ads;
        this.materials = materials;
        this.request = request;
    }
}
