/*
 * Fires a stored monitor URL as a GET request and removes its cached record once the outcome is
 * final. Each call reads the persisted retry count, raises it and writes it back, so monitor sends
 * a record at most twice before dropping it unsent. Removal goes through storeMonitorRequest on
 * success, on a null exception, and on any error that is not an unknown-host or timeout. Those
 * network errors keep the record for a later call.
 */
package app.ad.transmit;

import analytics.Analytics;

import androidx.appcompat.widget.CommonUtils;

import app.ad.db.DaoRegistry;

import app.database.TagDao;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import kotlinx.coroutines.b0_2;

import app.network.HttpRequest;
import app.network.ResponseListener;

import ad.model.MonitorCache;
import ad.response.BaseResponse2;
import ad.response.MonitorResponse;

import util.TaskExecutor;

public final class AdMonitor {

    public final b0_2 lock = new b0_2();

    /**
     * Monitor-cache table that holds the retry counts and the records storeMonitorRequest deletes.
     */
    public final TagDao cache = DaoRegistry.Holder.instance.monitorCacheDao.get();

    public void monitor(final MonitorCache monitorCache) {
        // The count is persisted before sending, so a crash mid-request still counts as an
        // attempt. A count of 2 or more drops the record without sending.
        int count = monitorCache.getRetryCountOrDefault(0);
        // Example: counts 0 and 1 pass and are stored as 1 and 2, so a third call for the same
        // record ends here.
        if (count >= 2) { // re-try once
            storeMonitorRequest(monitorCache);
            return;
        }

        // increase count and update
        monitorCache.setRetryCount(count + 1);
        try {
            // A failed update means no retry can follow, because the row is gone before the send
            // and the callbacks below delete the same record again.
            cache.update(monitorCache);
        } catch (Throwable e) {
            // 更新失败也要发送监控但不存入
            storeMonitorRequest(monitorCache);
        }

        String url = monitorCache.getMonitor();
        MonitorResponse response = new MonitorResponse();
        TaskExecutor executor = Analytics.executor;
        HttpRequest httpRequest = new HttpRequest<>(url, response, executor);
        httpRequest.method = "Get";
        httpRequest.callbackExecutor = executor;
        httpRequest.responseListener = new ResponseListener() {
            @Override
            public final void onSuccess(BaseResponse2 baseResponse) {
                MonitorResponse result = (MonitorResponse) baseResponse;
                // 监控发送成功后从数据库中将其移除
                storeMonitorRequest(monitorCache);
                result.toString();
            }

            @Override
            public final void onError(int code, String message, Throwable ex) {
                // Only UnknownHostException, TimeoutException and SocketTimeoutException keep the
                // record. A null exception is handled like any other error and removes it.
                if (ex == null || !((ex instanceof UnknownHostException) || (ex instanceof TimeoutException) || (ex instanceof SocketTimeoutException))) {
                    // 不是网络问题，需要移除
                    storeMonitorRequest(monitorCache);
                }
                if (ex != null) {
                    ex.toString();
                }
            }
        };
        httpRequest.send();
    }

    /**
     * Deletes the given record and returns the count delete2 reports. If that throws, it returns
     * the count from deleteWhere(null, null) instead, and 0 when both throw.
     */
    public final int storeMonitorRequest(MonitorCache monitorCache) {
        int num = 0;
        try {
            num = cache.delete2(monitorCache);
        } catch (Throwable e) {
            try {
                num = cache.deleteWhere(null, null);
            } catch (Throwable e1) {
                CommonUtils.logError("Delete monitor cache and clear monitor cache failed!");
            }
        }
        return num;
    }

}
