package com.huawei.connection.nearby;

import android.os.RemoteException;

/**
 * Receives the near field client's status events; returns whether the event was handled.
 */
public interface EventListener {
    boolean onEvent(Event event) throws RemoteException;

    /** Base to extend when only some events matter: handles none. */
    class EventListenerAdapter implements EventListener {
        @Override
        public boolean onEvent(Event event) {
            return false;
        }
    }
}
