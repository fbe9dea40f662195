/*
 * No-argument function that a lazy property calls to create the home screen's service-state
 * listener; each invoke makes a new one, so the Lazy keeps the first.
 */
package com.dalsaria.screencast.applist;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StateListenerProvider extends Lambda<AppListActivity.ServiceStateListener>
        implements Function0<AppListActivity.ServiceStateListener> {

    public static final StateListenerProvider INSTANCE = new StateListenerProvider();

    public StateListenerProvider() {
        super(0);
    }

    public final AppListActivity.ServiceStateListener invoke() {
        return new AppListActivity.ServiceStateListener();
    }
}
