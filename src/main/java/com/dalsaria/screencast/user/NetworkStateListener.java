package com.dalsaria.screencast.user;

import com.blankj.utilcode.util.NetworkUtils;
import functions.Factory;
import app.unit.Unit;

/**
 * Bridges network state callbacks to a single action run only on onDisconnected; onConnected does
 * nothing.
 */
public final class NetworkStateListener implements NetworkUtils.OnNetworkStatusChangedListener {
    public final Factory<Unit> onDisconnectedAction;

    @Override
    public final void onConnected(NetworkUtils.NetworkType networkType) {
    }

    @Override
    public final void onDisconnected() {
        // Runs on every disconnect callback with no dedupe, so repeated disconnect signals invoke the
        // action each time.
        onDisconnectedAction.invoke();
    }

    /**
     * The callback is stored as the action directly, so it must be usable as a Factory<Unit>.
     */
    public NetworkStateListener(Factory<Unit> disconnectCallback) {
        this.onDisconnectedAction = disconnectCallback;
    }
}
