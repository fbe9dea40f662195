/*
 * Contract for payment backends: two suspending calls, for a QR order and for an order's status,
 * plus a stored config and a completion callback that callers fire later.
 */
package com.dalsaria.screencast.auth.pay;

import android.content.Context;

import com.dalsaria.screencast.auth.user.InitLauncher;

import kotlin.coroutines.Continuation;

public interface PayProvider {
    Object queryPayStatus(PayStatusRequest request, Continuation<? super PayOrderStatus> continuation);

    Object requestPayQr(PayQrRequest request, Continuation<? super PayQrOrder> continuation);

    void setListener(Context context, PayConfig config);

    void invokeCompletion();

    void setCompletionCallback(InitLauncher callback);
}
