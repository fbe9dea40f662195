package com.dalsaria.screencast.auth.pay;

import android.content.Context;

import com.dalsaria.screencast.auth.user.InitLauncher;

/**
 * Payment backend; the two request methods take a continuation and return an Object per the
 * coroutine calling style.
 */
public interface PayProvider {
    Object queryPayStatus(PayQrRequest request, QueryContinuation continuation);

    Object requestPayQr(PayStatusRequest request, RequestContinuation continuation);

    void setListener(Context context, PayConfig config);

    void invokeCompletion();

    void setCompletionCallback(InitLauncher callback);
}
