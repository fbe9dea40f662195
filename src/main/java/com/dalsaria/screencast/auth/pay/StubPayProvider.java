package com.dalsaria.screencast.auth.pay;

import android.content.Context;

import com.dalsaria.screencast.auth.user.InitLauncher;

import functions.Factory;
import app.unit.Unit;

/**
 * No-op provider: requests yield null and only the completion callback is kept and run.
 */
public final class StubPayProvider implements PayProvider {
    public Factory<Unit> callback;

    @Override
    public final void setListener(Context context, PayConfig config) {
    }

    @Override
    public final void invokeCompletion() {
        // Read into a local once so the null check and the call see the same value.
        Factory<Unit> completion = this.callback;
        if (completion != null) {
            completion.invoke();
        }
    }

    @Override
    public final void setCompletionCallback(InitLauncher callback) {
        this.callback = callback;
    }

    @Override
    public final Object requestPayQr(PayStatusRequest request, RequestContinuation continuation) {
        // Null result means no QR order is available.
        return null;
    }

    @Override
    public final Object queryPayStatus(PayQrRequest request, QueryContinuation continuation) {
        return null;
    }
}
