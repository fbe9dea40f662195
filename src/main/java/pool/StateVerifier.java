package pool;

/**
 * Pool bookkeeping for pooled objects.
 */
public final class StateVerifier {

    private StateVerifier() {
    }

    /** Marks whether an instance currently sits in its pool. */
    public static final class PoolState {
        public volatile boolean isInPool;
    }
}
