/*
 * Sends one ad click report as a gzip POST with retries, carrying the ad id and uuid, to a host
 * taken from the rewriter's domain cache by the current channel. On success the response is
 * checked for a suspicious-device flag, which is only logged. The stored request is then deleted
 * from the transmit-request table. An error leaves the stored request in place.
 */
package app.ad.transmit;

import analytics.Analytics;

import androidx.appcompat.widget.CommonUtils;

import app.ad.db.DaoRegistry;

import app.database.StatsDao;

import kotlinx.coroutines.b0_2;

import app.network.HttpRequest;
import app.network.ResponseListener;

import ad.model.TransmitRequest;
import ad.response.BaseResponse2;
import ad.response.SuspicionResponse;

import app.urls.UrlRewriter;

import util.TaskExecutor;

public final class AdClickReporter {

    public final b0_2 lock = new b0_2();

    /**
     * Transmit-request table, fetched through the same registry getter that AdResultTransmitter
     * uses.
     */
    public final StatsDao cache = DaoRegistry.Holder.instance.getTransmitRequestDao();

    public final void reportClick(final TransmitRequest transmitRequest) {

        String channel = UrlRewriter.channel;
        // The two named channels each pick their own domain-cache key, and any other channel, null
        // included, falls back to the default key. The click path is appended to whatever host
        // comes back.
        String url = UrlRewriter.domainCache.get("alidb".equals(channel) ? "eyunossw" : "aligamedb".equals(channel) ? "eyungamesw" : "eapi") + "/dbGold/v2/doClick.do";

        SuspicionResponse response = new SuspicionResponse();
        TaskExecutor executor = Analytics.executor;
        HttpRequest httpRequest = new HttpRequest<>(url, response, executor);
        httpRequest.retryEnabled = true;
        httpRequest.gzipEnabled = true;

        httpRequest.addParameter(transmitRequest.getAdId(), "adid");
        httpRequest.addParameter(transmitRequest.getUuid(), "uuid");
        httpRequest.method = "Post";

        httpRequest.callbackExecutor = executor;
        httpRequest.responseListener = new ResponseListener() {
            @Override
            public final void onSuccess(BaseResponse2 baseResponse) {
                // A suspicious result does not stop the delete below, so the record is dropped
                // either way.
                boolean isSuspicion = ((SuspicionResponse) baseResponse).resolveSuspicious(false);
                if (isSuspicion) {
                    // 异常设备
                    CommonUtils.logError("when suspicious!");
                }
                // 从缓存中删除该请求
                try {
                    cache.delete2(transmitRequest);
                } catch (Throwable e) {
                    // 删除失败则清空缓存
                    try {
                        cache.deleteWhere(null, null);
                    } catch (Throwable e1) {
                        CommonUtils.logError("Delete transmit request cache and clear transmit request cache failed!");
                    }
                }
            }

            @Override
            public final void onError(int code, String message, Throwable ex) {
                ex.toString();
            }
        };

        httpRequest.send();
    }

}
