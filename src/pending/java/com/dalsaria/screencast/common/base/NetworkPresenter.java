package com.dalsaria.screencast.common.base;

import app.screen.cast.common.util.EventBusManager;
import logging.Logger;

import d.d.a.a.h_2;

import f.q.g_2;
import f.q.i_2;
import f.q.q_2;

/**
 * Lifecycle observer that holds an event bus registration only between start and stop, so a
 * presenter receives bus events only while its owner is visible.
 */
public abstract class NetworkPresenter implements i_2, h_2.c {

    @Override
    public void A() {
    }

    @q_2(g_2.a.ON_START)
    public void onStart() {
        Logger.log(null, "onStart: ");
        EventBusManager.Companion.getInstance().register(this);
    }

    @q_2(g_2.a.ON_RESUME)
    public void onResume() {
        Logger.log(null, "onResume: ");
    }

    @q_2(g_2.a.ON_PAUSE)
    public void onPause() {
        Logger.log(null, "onPause: ");
    }


    @q_2(g_2.a.ON_STOP)
    public void onStop() {
        Logger.log(null, "onStop: ");
        // Must pair with the register in onStart; skipping it keeps this presenter reachable from
        // the bus after the owner stops.
        EventBusManager.Companion.getInstance().unregister(this);
    }


    @Override
    public void r(h_2.b type) {
    }

}
