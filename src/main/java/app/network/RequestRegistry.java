package app.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide request hooks: encoders run on every request before it is sent, in list order;
 * interceptors hear {@link ResponseListener2#onComplete()} after each successful parse.
 */
public final class RequestRegistry {

    public static final RequestRegistry instance = new RequestRegistry();

    public static final class Holder {
        public static final RequestRegistry INSTANCE = instance;
    }

    /** An ArrayList; callers add to it directly. */
    public final List<RequestEncoder> encoders = new ArrayList<>();

    public final List<ResponseListener2> interceptors = new ArrayList<>();

    private RequestRegistry() {
    }
}
