/*
 * Reports a batch of ad display results in one gzip POST with retries. Each request in the list
 * becomes one JSON object in the adids array, and the first request supplies the ad position,
 * result host and ad key for the whole batch. The ad key is encrypted into an advalidate parameter
 * with a key from AESUtil.getAdValidate, falling back to an empty string on any failure. A
 * non-suspicious success deletes the batch rows and the ad-position rows the server names, then
 * requests materials. An error queues the listener's request, raises failCount and requests
 * materials.
 */
package app.ad.transmit;

import app.ads2.AdManager;
import app.ads2.AdReportCallback;
import app.ads3.UntriggeredQueue;

import analytics.Analytics;

import android.text.TextUtils;

import androidx.appcompat.widget.CommonUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.AESUtil;

import logging.Logger;

import app.ad.db.DaoRegistry;

import app.database.AdPositionDao;
import app.database.StatsDao;

import java.util.List;
import java.util.TreeMap;

import kotlinx.coroutines.b0_2;

import app.network.HttpRequest;
import app.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import presenter.DangbeiAdPresenter;

import ad.model.TransmitRequest;
import ad.response.BaseResponse2;
import ad.response.SuspiciousDeleteResponse;
import sdk.ads.core.ad.fetch.net.error.ErrorCodes;


import app.urls.UrlRewriter;

import util.TaskExecutor;

public final class AdResultTransmitter {

    public final b0_2 lock = new b0_2();

    public final StatsDao cache;

    /**
     * Ad-position table; rows whose ids come back in a successful response are deleted from it.
     */
    public final AdPositionDao transmitCache;

    /**
     * Counts failed sends on this instance, and nothing here resets it. After two errors, every
     * later transmit call returns before any request is built.
     */
    public int failCount = 0;

    public interface Listener {

    }

    /**
     * Read inside the callbacks rather than when transmit is called, so a listener set after
     * sending still takes effect.
     */
    public Listener listener;

    public AdResultTransmitter() {
        DaoRegistry holder = DaoRegistry.Holder.instance;
        cache = holder.getTransmitRequestDao();
        transmitCache = holder.adPositionDao.get();
    }

    public void transmit(final List<TransmitRequest> requests) throws JSONException {
        // Nothing is sent when Logger.isEmpty reports the list empty. Everything below relies on
        // at least one element being present for get(0).
        if (Logger.isEmpty(requests)) return;

        JSONArray adIds = new JSONArray();
        for (TransmitRequest request : requests) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", request.getUuid());
            jsonObject.put("adid", request.getAdId());
            jsonObject.put("displaytime", request.getDisplayTime());
            // A missing triggered flag is sent as 0.
            jsonObject.put("istriggered", request.getIsTriggeredOrDefault(0));
            jsonObject.put("duration", request.getDuration());
            jsonObject.put("adfrom", request.getAdFrom());
            jsonObject.put("dailyfreq", request.getDailyFreq());
            jsonObject.put("totalfreq", request.getTotalFreq());
            jsonObject.put("freqtype", request.getFreqType());

            jsonObject.put("adsign", request.getAdSign());

            adIds.put(jsonObject);
        }
        // Only the head's position, result host and ad key are used below, so every request in the
        // batch is reported under the head's values.
        final TransmitRequest head = requests.get(0);

        // 失败两次以上则不再上报
        if (failCount > 1) {
            return;
        }
        final Integer adPosition = head.getAdPosition();

        String host = head.getResultUrl();
        String channel = UrlRewriter.channel;
        String url;
        // With no result host, the channel-based apiHost is used for the url.
        if (TextUtils.isEmpty(host)) {
            boolean isAli = "alidb".equals(channel);
            // Same channel rule as the click reporter, but with different keys. Unknown or null
            // channels fall back to the default key.
            String apiHost = UrlRewriter.domainCache.get(isAli ? "eyunosapi" : "aligamedb".equals(channel) ? "eyungameapi" : "eapi");
            url = androidx.activity.result.c_2.c(apiHost, "/dbGold/v2/transmitResult.do");
        } else {
            url = androidx.activity.result.c_2.c(host, "/dbGold/v2/transmitResult.do");
        }

        SuspiciousDeleteResponse response = new SuspiciousDeleteResponse();
        TaskExecutor executor = Analytics.executor;
        HttpRequest httpRequest = new HttpRequest<>(url, response, executor);
        httpRequest.gzipEnabled = true;
        httpRequest.retryEnabled = true;

        // 生成advalidate参数
        String adKey = head.getAdKey();
        String advalidate;
        try {
            // The native library is loaded only when the manager reports it not yet loaded, and
            // always before AESUtil is called.
            if (!DalsariaAdManager.isLoadLib()) {
                System.loadLibrary("euthenia-lib");
            }
            String adValidate = AESUtil.getAdValidate("YOUR_AD_VALIDATE_KEY");
            if (!TextUtils.isEmpty(adValidate)) {
                // The ad key is UTF-8 encoded and encrypted with the fetched key. A null ad key
                // throws here and ends up as an empty advalidate through the catch below.
                advalidate = AESUtil.encryptCbc(adKey.getBytes("UTF-8"), adValidate);
            } else {
                DangbeiAdPresenter presenter = DalsariaAdManager.getInstance().getDalsariaAdPresenter();
                presenter.getClass();
                ErrorCodes.ErrorCode2.VALIDATEERROR.getCode();
                presenter.reporter.getClass();
                // With no key available, the report still goes out with an empty advalidate.
                advalidate = "";
            }
        } catch (Throwable e) {
            // Any failure, including a library that cannot be loaded, also yields an empty
            // advalidate rather than aborting the report.
            advalidate = "";
        }
        httpRequest.addParameter(advalidate, "advalidate");

        // jsonParams may still be null on a new request, so it is created here before the batch
        // array is added under adids.
        if (httpRequest.jsonParams == null) {
            httpRequest.jsonParams = new TreeMap<>();
        }
        httpRequest.jsonParams.put("adids", adIds);
        httpRequest.method = "Post";
        httpRequest.callbackExecutor = executor;
        httpRequest.responseListener = new ResponseListener() {
            @Override
            public final void onSuccess(BaseResponse2 baseResponse) {
                SuspiciousDeleteResponse result = (SuspiciousDeleteResponse) baseResponse;
                Listener l = listener;
                try {
                    // 判断是否异常设备
                    boolean isSuspicious = result.resolveSuspicious(false);
                    // A suspicious answer keeps every stored row and skips the material request;
                    // only a clean answer deletes.
                    if (isSuspicious) {
                        // 异常设备
                        CommonUtils.logError("when suspicious!");
                    } else {
                        result.getMsg();
                        //上报成功，就把数据库中的记录都删除
                        try {
                            cache.deleteAll(requests);
                        } catch (Throwable e) {
                            // 删除失败则清空缓存
                            try {
                                cache.deleteWhere(null, null);
                            } catch (Throwable e1) {
                                CommonUtils.logError("Delete transmit request cache and clear transmit request cache failed!");
                            }
                        }
                        //上报了则将相应的广告位表单删除
                        transmitCache.deleteByIds(result.getDeleteIds());
                        //上报成功后 立即请求一次物料
                        new AdManager().requestMaterials(adPosition);
                    }
                } catch (
                        Throwable e) {
                    // Any exception from the deletes or the material request is only printed, so
                    // it never reaches the caller.
                    e.printStackTrace();
                }
            }

            @Override
            public final void onError(int code, String message, Throwable ex) {
                //监控错误日志
                Listener l = listener;
                // Assumes any listener set here is an AdReportCallback, otherwise the
                // cast throws.
                if (l != null) {
                    AdReportCallback callback = (AdReportCallback) l;
                    int level = UntriggeredQueue.INITIAL_COUNT;
                    // The callback's own request is queued, not the batch, and the batch rows stay
                    // stored.
                    UntriggeredQueue.UntriggeredQueueHolder.instance.enqueue(callback.request);
                }

                // 失败次数加一
                failCount++;
                //再去请求物料
                new AdManager().requestMaterials(adPosition);
            }
        };

        httpRequest.send();
    }

}
