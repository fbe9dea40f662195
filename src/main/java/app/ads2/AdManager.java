/*
 * Fetches, stores and reports ads. loadAds blocks overlapping loads and calls requestAds, which
 * posts to a real-time endpoint. The answer goes through RealTimeCallback to an AdFetchCallback,
 * whose failure path calls requestMaterials; that response is then stored by an AdDownloadTask on
 * the shared executor. reportAdEvent sends a display or click record and queues the ad's monitor
 * URLs. The DAO fields are shared with the task classes in this package, and the static cachedAds
 * is filled by AdPreloadTask.
 */
package app.ads2;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;

import kotlinx.coroutines.b0_2;

import imagecache.CacheRegistry;
import app.download.FileDownloader;

import logging.Logger;

import app.ad.db.DaoRegistry;
import app.ad.transmit.AdResultTransmitter;
import analytics.Analytics;
import analytics.AnalyticsSink;
import app.database.AdPositionDao;
import app.database.CacheDao;
import app.database.PlayRecordDao;
import app.database.ReportDao;
import app.database.SessionDao;
import app.database.TaskDao;
import app.network.ResponseListener;
import ad.database.InternalFlags;
import app.urls.UrlRewriter;
import app.util.AppUtils;
import app.ads3.EventQueue;
import app.ads3.TriggeredQueue;

import ad.model.AdPlacement;
import ad.model.AppInfo2;
import ad.model.MediaType;
import ad.model.MonitorCache;
import ad.model.TransmitRequest;
import ad.response.AdConfig;
import ad.response.AdResponse;
import ad.response.BaseResponse2;

import sdk.ads.core.ad.fetch.material.AdMaterial;

import app.async.AdCallback;
import app.async.ThreadPools;

public final class AdManager {
    public final b0_2 httpClient = new b0_2();
    public final SessionDao logDao;

    /**
     * Kept per instance; requestAds skips any call made within 100 ms of this instance's last send.
     */
    public long lastFetchTime;

    /**
     * The constructor fills these DAO fields from differently named registry entries (adDao from
     * adPositionDao, adPositionDao from taskDao), so follow the assignments rather than the names.
     */
    public final TaskDao adPositionDao;
    public final AdPositionDao adDao;
    public final ReportDao materialDao;
    public final CacheDao materialCache;
    public final PlayRecordDao adResourceDao;

    public TimerTask timerTask;
    public Timer timer;
    /**
     * Static, so shared by every instance; AdPreloadTask sets it to the splash list, or to null on
     * failure.
     */
    public static List<AdPlacement> cachedAds;
    /**
     * Set by loadAds, and only ever set to true in this class, so after the first load every later
     * loadAds call on this instance returns at once.
     */
    public boolean running;

    public AdManager() {
        var daoRegistry = DaoRegistry.Holder.instance;

        this.adDao = daoRegistry.adPositionDao.get();
        this.materialDao = daoRegistry.reportDao.get();
        this.adPositionDao = daoRegistry.taskDao.get();
        this.adResourceDao = daoRegistry.playRecordDao.get();
        this.materialCache = daoRegistry.adContentDao.get();

        this.logDao = daoRegistry.appIconDao.get();
    }

    // Downloads the file at url unless it is already cached, and stores
    // it in the disk cache when its MD5 matches md5
    public static void cacheVerifiedFile(AdManager manager, String md5, String url) {
        // The memory cache is checked by URL, but a verified download is written only to the disk
        // cache.
        var cacheRegistry = CacheRegistry.getInstance();
        var cache = cacheRegistry.memoryCache;

        if (cache.get(url, null) == null) {
            var downloader = new FileDownloader();

            var bytes = downloader.download(url, null);

            // A null or empty download is dropped without storing anything.
            if (bytes != null) {
                if (bytes.length > 0) {
                    String actualMd5;
                    try {
                        MessageDigest algorithm = MessageDigest.getInstance("MD5");

                        algorithm.update(bytes, 0, bytes.length);

                        var bytesArray = algorithm.digest();
                        // BigInteger with signum 1 reads the digest as unsigned but drops leading
                        // zeros, so the hex is left-padded to 32 digits. For example, a digest
                        // whose first byte is 0x0a gives 31 digits and gets one leading 0.
                        actualMd5 = new BigInteger(1, bytesArray).toString(16);

                        while (actualMd5.length() < 32) {
                            actualMd5 = "0" + actualMd5;
                        }
                    } catch (Throwable e) {
                        // If the digest cannot be computed, the comparison below fails for any
                        // non-empty expected hash and the bytes are not stored.
                        actualMd5 = "";
                    }

                    // BigInteger.toString(16) yields lowercase hex, so an expected hash written in
                    // uppercase never matches.
                    if (md5.equals(actualMd5)) {
                        var diskCache = CacheRegistry.getInstance().diskCache;

                        diskCache.put(url, bytes);
                    }
                }
            }

            return;
        }

    }

    public final void requestAds(AdPosition position, final List<AdPlacement> ads, AdFetchCallback callback) {
        // A call within 100 ms of the last send returns without contacting the server and without
        // calling the callback. For example, a last send at 1000 and a call at 1080 give 80, so
        // the call is skipped. lastFetchTime starts at 0, so the first call passes.
        if (System.currentTimeMillis() - lastFetchTime <= 100) {
            return;
        }

        String url;

        var channel = UrlRewriter.channel;

        // The channel selects which domain-cache key supplies the host; the endpoint path appended
        // below is the same for all three.
        if ("alidb".equals(channel)) {
            url = UrlRewriter.domainCache.get("eyunossw");
        } else if ("aligamedb".equals(channel)) {
            url = UrlRewriter.domainCache.get("eyungamesw");
        } else {
            url = UrlRewriter.domainCache.get("eapi");
        }

        url += "/dbGold/v1/liveReveal.do";

        var response = new AdConfig();

        var request = this.httpClient.v(url, response);

        if (position.getId() != AdPosition.SPLASH.getId()) {
            position.getId();
            AdPosition.AD_EXIT.getId();
        }

        // This request has gzip off and 2000 ms connect and read timeouts, unlike the materials
        // request.
        request.retryOnFailure = true;
        request.gzipEnabled = false;
        request.connectTimeout = 2000;
        request.readTimeout = 2000;

        // comma separated ids of the ads already known
        String adIds;
        // For ids 7, 12 and 30 this yields 7,12,30; an empty list yields an empty string, and a
        // null list sends null.
        if (ads == null) {
            adIds = null;
        } else {
            var builder = new StringBuilder();
            Iterator<AdPlacement> iterator = ads.iterator();

            while (iterator.hasNext()) {
                builder.append(iterator.next().getAdId());
                if (iterator.hasNext()) {
                    builder.append(",");
                }
            }
            adIds = builder.toString();
        }

        // addParameter takes the value first and the parameter name second.
        request.addParameter(adIds, "adids");
        request.addParameter(position.getId(), "adposition");
        // sqlposition is 1 when InternalFlags.isInternal() is true, otherwise 0; requestMaterials
        // sends the same flag.
        request.addParameter(InternalFlags.isInternal() ? 1 : 0, "sqlposition");
        request.method = "Post";
        // RealTimeCallback unwraps the response and reports success or failure to callback, whose
        // failure path then calls requestMaterials.
        request.listener = new RealTimeCallback(callback);

        request.send();

        // The timestamp is taken after send returns, so the 100 ms window is measured from the end
        // of the send.
        lastFetchTime = System.currentTimeMillis();
    }

    public final void requestMaterials(Integer position) {
        var sqlPosition = InternalFlags.isInternal() ? 1 : 0;

        // No materials are requested for AD_EXIT; the method then does nothing.
        if (position.intValue() != AdPosition.AD_EXIT.getId()) {
            String url;

            var channel = UrlRewriter.channel;

            if ("alidb".equals(channel)) {
                url = UrlRewriter.domainCache.get("eyunossdk");
            } else if ("aligamedb".equals(channel)) {
                url = UrlRewriter.domainCache.get("eyungamesdk");
            } else {
                url = UrlRewriter.domainCache.get("esdk");
            }

            url += "/dbGold/v1/getMaterials.do";

            var response = new AdResponse();

            var request = this.httpClient.v(url, response);

            request.gzipEnabled = true;
            request.retryOnFailure = true;
            request.addParameter(position, "adposition");
            request.addParameter(sqlPosition, "sqlposition");
            request.method = "Post";
            request.listener = new ResponseListener() {
                // Errors are dropped: there is no retry and no callback.
                @Override
                public final void onError(int version, String message, Throwable error) {
                    // nothing to do
                }

                @Override
                public final void onSuccess(BaseResponse2 response) {
                    var response_2 = (AdResponse) response;
                    var adPlacements = response_2.getPlacements();
                    var adSet = response_2.getAds();
                    var url = response_2.getAppIcon();
                    var md5 = response_2.getAppIconMd5();
                    var info = new AppInfo2();

                    info.setAppIconUrl(url);
                    info.setAppIconMd5(md5);
                    info.setFromPackageName(DalsariaAdManager.getInstance().getPackageName());

                    // The download task runs only when both the placement and advertisement lists
                    // are non-empty by Logger.isEmpty; otherwise the response is discarded.
                    if (!Logger.isEmpty(adPlacements) && !Logger.isEmpty(adSet)) {
                        // AdManager.this passes the enclosing manager, so the task writes into
                        // this instance's DAOs.
                        var task = new AdDownloadTask(AdManager.this, adPlacements, adSet, info);
                        var executor = ThreadPools.executor;
                        AnalyticsSink sink = Analytics.SINK;

                        ((ThreadPoolExecutor) executor).execute(task);
                    }
                }
            };

            request.send();

            return;
        }

    }

    /**
     * isClick selects both the route and the monitor URL: clicks go to TriggeredQueue and use
     * click URLs, while displays are transmitted at once and use view URLs.
     */
    public final void reportAdEvent(AdMaterial<AdPlacement> adResult, boolean isClick) {
        try {
            var adPlacement = adResult.getData();

            var advertisement = adPlacement.requireAdvertisement();

            if (advertisement != null) {
                // APP-type ads are not reported at all, neither the transmit record nor the
                // monitor entries.
                if (advertisement.getAdType()
                        .intValue() == MediaType.APP.getCode()) {
                    return;
                }
            }

            var placementId = adPlacement.getPlacementId();
            var packageName = DalsariaAdManager.getInstance().getPackageName();

            var request = new TransmitRequest();

            request.setDisplayTime(System.currentTimeMillis());
            request.setDuration(adResult.getTiming().getDurationSeconds());
            request.setPackageName(packageName);
            request.setAdKey(adPlacement.getAdKey());
            request.setTransmitUrl(adPlacement.getAppIconSwitch());
            request.setIsTriggered(isClick ? 1 : 0);
            request.setAdId(adPlacement.getAdId());

            // Without an advertisement, the request keeps only the placement fields set above, and
            // the frequency control is not read.
            if (advertisement != null) {
                request.setAdPosition(advertisement.getAdPosition());
                request.setResultUrl(advertisement.getUrl());
                request.setCloseDate(advertisement.getCloseDate());
                request.setAdSign(advertisement.getAdFrom());
                request.setDailyFreq(adPlacement.getFreqControl().getTotalFreq());
                request.setAdFrom(adPlacement.getFreqControl().getDailyFreq());
                request.setTotalFreq(adPlacement.getFreqControl().getFreqScope());
            }

            if (isClick == true) {
                int version = TriggeredQueue.INITIAL_COUNT;

                TriggeredQueue.TriggeredQueueHolder.instance.enqueue(request);
            } else {
                var transmitter = new AdResultTransmitter();

                var requests = new ArrayList<TransmitRequest>();

                requests.add(request);
                transmitter.listener = new AdReportCallback(request);

                transmitter.transmit(requests);
            }

            var monitors = adPlacement.getMonitors();

            if (monitors != null) {
                // Each monitor becomes one MonitorCache entry. Its URL is resolved from the
                // monitor's count and the uuid of that new entry.
                for(int i = 0; monitors.size() > i; i++) {
                    var monitor = monitors.get(i);

                    var placement = new MonitorCache();

                    placement.setPlacementId(placementId);
                    placement.setPackageName(packageName);

                    var url = isClick ? monitor.getClickUrl() : monitor.getViewUrl();

                    var uuid = placement.getUuid();
                    var adUrls = AppUtils.resolveAdUrl(monitor.getCount(), url, uuid);

                    placement.setMonitor(adUrls);

                    int version = EventQueue.INITIAL_COUNT;

                    EventQueue.EventQueueHolder.instance.enqueue(placement);
                }
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * synchronized makes the running check and set atomic, so two threads cannot both start a
     * request. If requestAds returns early because of its 100 ms throttle, the callback is never
     * called for this load.
     */
    public final synchronized void loadAds(
            AdPosition position,
            List<AdPlacement> ads,
            AdCallback<AdPlacement> callback) {
        if (this.running) {
            return;
        }

        this.running = true;

        var adFetchCallback = new AdFetchCallback(position, callback, this);

        this.requestAds(position, ads, adFetchCallback);
    }
}
