/*
 * Payment provider backed by a user API. Each query hands a coroutine helper object to withContext
 * on dispatcher j0_2.b, so the caller suspends until that helper finishes. The two parse methods
 * turn a retrofit response into a model or null; HTTP and API failures are logged, while missing
 * fields give null silently. The config and the completion callback are kept in fields, and
 * setListener drops its context.
 */
package com.dalsaria.screencast.auth.pay;

import android.content.Context;
import android.util.Log;

import com.dalsaria.screencast.auth.pay.models.PayOrderStatusResponseData;
import com.dalsaria.screencast.auth.pay.models.PayQrOrderResponseData;
import com.dalsaria.screencast.auth.user.InitLauncher;
import com.dalsaria.screencast.net.entity.BaseResponse;
import com.dalsaria.screencast.user.UserApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.j0_2;

import retrofit2.Response;

public final class RemotePayProvider implements PayProvider {

    public final UserApi userManager;
    /**
     * Last config passed to setListener; null until then.
     */
    public PayConfig listener;
    /**
     * Run by invokeCompletion; null until setCompletionCallback is called.
     */
    public Function0<Unit> completionCallback;

    public RemotePayProvider(UserApi userManager) {
        this.userManager = userManager;
    }

    /**
     * Logs a warning with the text and the throwable's message. The throwable must not be null,
     * since getMessage is called on it.
     */
    public final void logError(String str, Throwable th) {
        Log.w("RemotePayProvider", "message:" + str + " " + th.getMessage());
    }

    /**
     * Maps a response to a status, or null. A non-2xx HTTP code, or an API code other than 0 or
     * 200, builds a message and logs it. A missing body, missing data or null status returns null
     * without logging. For example, HTTP 500 logs "queryPayStatus failed: http 500".
     */
    public final PayOrderStatus parsePayStatus(Response response) {
        StringBuilder builder;
        if (!response.isSuccessful()) {
            builder = new StringBuilder("queryPayStatus failed: http ");
            builder.append(response.raw().code());
        } else {
            BaseResponse baseResponse = (BaseResponse) response.body();
            if (baseResponse == null) {
                return null;
            }
            // Both 0 and 200 count as success. Any other code, such as 401, falls to the logged
            // failure below.
            if (baseResponse.getCode() == 0 || baseResponse.getCode() == 200) {
                PayOrderStatusResponseData payOrderStatusResponseData = (PayOrderStatusResponseData) baseResponse.getData();
                if (payOrderStatusResponseData == null) {
                    return null;
                }
                Integer status = payOrderStatusResponseData.getStatus();
                if (status != null) {
                    // Only the numeric status is required; the status text may be null.
                    return new PayOrderStatus(status.intValue(), payOrderStatusResponseData.getStatusText());
                }
                return null;
            }
            builder = new StringBuilder("queryPayStatus failed: code=");
            builder.append(baseResponse.getCode());
            builder.append(", message=");
            builder.append(baseResponse.getMessage());
        }
        logFailure(builder.toString());
        return null;
    }

    /**
     * Same shape as parsePayStatus, but a valid order needs five fields. Order number, pid, title
     * and pay URL must each be non-null and not blank, and the total fee must be non-null. Any gap
     * returns null with no log line.
     */
    public final PayQrOrder parsePayQr(Response response) {
        StringBuilder builder;
        if (!response.isSuccessful()) {
            builder = new StringBuilder("requestPayQr failed: http ");
            builder.append(response.raw().code());
        } else {
            BaseResponse baseResponse = (BaseResponse) response.body();
            if (baseResponse == null) {
                return null;
            }
            if (baseResponse.getCode() == 0 || baseResponse.getCode() == 200) {
                PayQrOrderResponseData payQrOrderResponseData = (PayQrOrderResponseData) baseResponse.getData();
                if (payQrOrderResponseData == null) {
                    return null;
                }
                String orderno = payQrOrderResponseData.getOrderno();
                if (orderno == null) {
                    return null;
                }
                // A blank value such as "  " is turned into null so the next check rejects it. The
                // same pattern repeats for pid, title and payUrl.
                if (!(!StringsKt.isBlank(orderno))) {
                    orderno = null;
                }
                if (orderno == null) {
                    return null;
                }
                String pid = payQrOrderResponseData.getPid();
                if (pid == null) {
                    return null;
                }
                if (!(!StringsKt.isBlank(pid))) {
                    pid = null;
                }
                if (pid == null) {
                    return null;
                }
                String title = payQrOrderResponseData.getTitle();
                if (title == null) {
                    return null;
                }
                if (!(!StringsKt.isBlank(title))) {
                    title = null;
                }
                if (title == null) {
                    return null;
                }
                String payUrl = payQrOrderResponseData.getPayUrl();
                if (payUrl == null) {
                    return null;
                }
                if (!(!StringsKt.isBlank(payUrl))) {
                    payUrl = null;
                }
                if (payUrl == null) {
                    return null;
                }
                Double totalFee = payQrOrderResponseData.getTotalFee();
                if (totalFee != null) {
                    // The fee is unboxed to a double. Constructor order is orderno, pid, title,
                    // fee, then payUrl, not the order the fields were read in.
                    return new PayQrOrder(orderno, pid, title, totalFee.doubleValue(), payUrl);
                }
                return null;
            }
            builder = new StringBuilder("requestPayQr failed: code=");
            builder.append(baseResponse.getCode());
            builder.append(", message=");
            builder.append(baseResponse.getMessage());
        }
        logFailure(builder.toString());
        return null;
    }

    /**
     * Static logger for failures without a throwable, using the same tag and "message:" prefix as
     * logError.
     */
    public static void logFailure(String str) {
        Log.w("RemotePayProvider", "message:" + str);
    }

    @Override // com.dalsaria.screencast.auth.pay.PayProvider
    public final Object queryPayStatus(PayStatusRequest request, Continuation<? super PayOrderStatus> queryContinuation) {
        // withContext runs the helper on j0_2.b. The returned Object is either the status
        // (possibly null) or the coroutine suspension marker.
        return BuildersKt.withContext(j0_2.b, (scope, continuation) -> new QueryPayStatusCoroutine(request, this).invoke(continuation), queryContinuation);
    }

    @Override // com.dalsaria.screencast.auth.pay.PayProvider
    public final Object requestPayQr(PayQrRequest request, Continuation<? super PayQrOrder> requestContinuation) {
        // Same dispatch as queryPayStatus, but with the QR order helper.
        return BuildersKt.withContext(j0_2.b, (scope, continuation) -> new RequestPayQrCoroutine(request, this).invoke(continuation), requestContinuation);
    }

    @Override // com.dalsaria.screencast.auth.pay.PayProvider
    public final void setListener(Context context, PayConfig payConfig) {
        // Only the config is kept; the context is not stored.
        this.listener = payConfig;
    }

    @Override // com.dalsaria.screencast.auth.pay.PayProvider
    public final void invokeCompletion() {
        // Read once into a local. Nothing happens when no callback has been set.
        Function0<Unit> completion = this.completionCallback;
        if (completion != null) {
            completion.invoke();
        }
    }

    @Override // com.dalsaria.screencast.auth.pay.PayProvider
    public final void setCompletionCallback(InitLauncher callback) {
        // InitLauncher is stored as a Function0. A later call replaces the earlier callback.
        this.completionCallback = callback;
    }
}
