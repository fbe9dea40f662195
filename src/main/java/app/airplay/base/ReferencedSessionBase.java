package app.airplay.base;

import app.airplay.callback.Handler2;
import app.airplay.callback.HandlerRef;

import app.airplay.session.AirplaySession;

public abstract class ReferencedSessionBase extends BaseAdapter<AirplaySession> {

    public final Handler2 getHandler() {
        Handler2 callback = null;
        HandlerRef ref = listenerRef != null ? (HandlerRef) listenerRef.get() : null;
        if (ref instanceof Handler2) {
            callback = (Handler2) ref;
        }
        return callback;
    }

}
