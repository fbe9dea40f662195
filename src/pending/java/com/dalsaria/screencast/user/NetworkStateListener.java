package com.dalsaria.screencast.user;

import com.blankj.utilcode.util.NetworkUtils;
import functions.Factory;
import app.unit.Unit;

/**
 * Bridges network state callbacks to a single action run only on F; E does nothing.
 */
public final class NetworkStateListener implements NetworkUtils.a_2 {
    public final Factory<Unit> onDisconnectedAction;

    @Override
    public final void E() {
    }

    @Override
    public final void F() {
        // Runs on every F callback with no dedupe, so repeated disconnect signals invoke the
        // action each time.
        onDisconnectedAction.invoke();
    }

    /**
     * The callback is stored as the action directly, so it must be usable as a Factory<Unit>.
     */
    public NetworkStateListener(DisconnectCallback disconnectCallback) {
        this.onDisconnectedAction = disconnectCallback;
    }
}
