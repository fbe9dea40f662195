/*
 * Presenter that reads the current network type through e_2.b() and passes it to d_2.t1. It also
 * hooks a NetworkTypeListener onto the NetworkManager instance so that instance monitors changes.
 * Both onStart, run on the lifecycle ON_START event, and startNetworkMonitor assign a fresh
 * listener and call startMonitor each time.
 */
package com.dalsaria.screencast.home;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import d.a.a.a.d_2;

import f.c.a.a.e_2;

import app.cast.core.home.NetworkTypeListener;
import app.cast.core.network.NetworkManager;

public final class HomePresenter extends HomeContract$Presenter implements LifecycleObserver {

    /**
     * 启动网络监听
     */
    @Override
    public void startNetworkMonitor(e_2.a networkType) {
        // The argument is replaced by e_2.b() before use, so the caller's value is never read.
        networkType = e_2.b();
        d_2.t1(networkType, null);

        NetworkManager sCNetworkManager = NetworkManager.Companion.getInstance();
        sCNetworkManager.listener = new NetworkTypeListener(this);
        sCNetworkManager.startMonitor();

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @Override
    public void onStart() {
        super.onStart();
        NetworkManager sCNetworkManager = NetworkManager.Companion.getInstance();
        sCNetworkManager.listener = new NetworkTypeListener(this);
        sCNetworkManager.startMonitor();
        e_2.a networkType = e_2.b();
        d_2.t1(networkType, null);
    }

    /**
     * 刷新网络类型
     */
    @Override
    public void refreshNetworkType() {
        e_2.a networkType = e_2.b();
        d_2.t1(networkType, null);
    }
}
