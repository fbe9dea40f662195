/*
 * Payment provider that does no work: both queries return null at once and setListener ignores its
 * input. Only the completion callback is kept and run.
 */
package com.dalsaria.screencast.auth.pay;

import android.content.Context;

import com.dalsaria.screencast.auth.user.InitLauncher;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public final class StubPayProvider implements PayProvider {
    public Function0<Unit> callback;

    @Override
    public final void setListener(Context context, PayConfig config) {
    }

    @Override
    public final void invokeCompletion() {
        Function0<Unit> completion = this.callback;
        if (completion != null) {
            completion.invoke();
        }
    }

    @Override
    public final void setCompletionCallback(InitLauncher callback) {
        this.callback = callback;
    }

    @Override
    public final Object requestPayQr(PayQrRequest request, Continuation<? super PayQrOrder> continuation) {
        // Returning null instead of the suspension marker completes the call at once with a null
        // result; queryPayStatus below does the same.
        return null;
    }

    @Override
    public final Object queryPayStatus(PayStatusRequest request, Continuation<? super PayOrderStatus> continuation) {
        return null;
    }
}
