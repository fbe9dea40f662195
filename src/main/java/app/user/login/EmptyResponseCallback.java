/*
 * A response callback that ignores both outcomes: errors are dropped and a success result is only
 * cast to Serializable.
 */
package app.user.login;

import http.HttpUtils;

import java.io.Serializable;

public final class EmptyResponseCallback extends HttpUtils.Callback {

    @Override
    public final void onError(int i, String str) {
    }

    @Override
    public final void onSuccess(Object obj) {
        Serializable serializable = (Serializable) obj;
    }
}
