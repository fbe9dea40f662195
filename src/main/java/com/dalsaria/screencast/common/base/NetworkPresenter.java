/*
 * Base presenter that ties event-bus registration to an Android lifecycle. Once it is added as an
 * observer of a Lifecycle, it registers itself with the shared EventBusManager on ON_START and
 * unregisters on ON_STOP, so registration lasts from start to stop. The network connect and
 * disconnect callbacks are empty hooks for subclasses to override.
 */
package com.dalsaria.screencast.common.base;

import app.screen.cast.common.util.EventBusManager;
import logging.Logger;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import com.blankj.utilcode.util.NetworkUtils;

public abstract class NetworkPresenter<V> implements LifecycleObserver, NetworkUtils.OnNetworkStatusChangedListener {

    @Override
    public void onDisconnected() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Logger.log(null, "onStart: ");
        // Registration here is paired with the unregister in onStop, so each start/stop cycle adds
        // and removes this presenter once.
        EventBusManager.Companion.getInstance().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger.log(null, "onResume: ");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger.log(null, "onPause: ");
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.log(null, "onStop: ");
        EventBusManager.Companion.getInstance().unregister(this);
    }


    @Override
    public void onConnected(NetworkUtils.NetworkType type) {
    }

}
