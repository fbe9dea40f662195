/*
 * Runnable for logout: it runs the registered logout callback if one is set, then clears the
 * session and resets UserManager. It clears and resets even when no callback is set.
 */
package com.dalsaria.screencast.auth.user;

import app.common.ViewUtils;

import functions.Factory;
import app.unit.Unit;

public final class LogoutTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        Factory<Unit> logoutCallback = UserManager.logoutCallback;
        if (logoutCallback != null) {
            logoutCallback.invoke();
        }
        ViewUtils.session.clear();
        UserManager.reset();
    }
}
