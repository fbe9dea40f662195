/*
 * Builds object pools that reuse instances from a BoundedPool and create new ones through a
 * Factory when it is empty. FactoryPool keeps each Poolable object's in-pool flag in step with
 * acquire and release. It also passes every released object through a Resetter before returning it
 * to the pool.
 */
package pool;

import android.util.Log;

import objectpool.BoundedPool;
import objectpool.Pool;

public final class Pools {

    private static final String FACTORY_POOLS_TAG = "FactoryPools";

    /**
     * Works for any element type because reset ignores its argument, which lets createPool cast it
     * to Resetter<T>.
     */
    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override public void reset(Object object) {
            // Do nothing.
        }
    };

    /**
     * Pools made here never reset released objects, so callers must clear any state themselves;
     * maxPoolSize goes to BoundedPool unchanged.
     */
    public static <T> FactoryPool<T> createPool(
            final int maxPoolSize, final Factory<T> factory) {
        final BoundedPool<T> pool = new BoundedPool<T>(maxPoolSize);
        final Resetter<T> resetter = (Resetter<T>) NO_OP_RESETTER;

        return new FactoryPool<>(pool, factory, resetter);
    }

    public static final class FactoryPool<T> implements Pool<T> {
        public final Factory<T> factory;
        public final Resetter<T> resetter;
        public final Pool<T> pool;

        public FactoryPool(BoundedPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        /**
         * An empty pool yields null, so a fresh instance is built; the verbose log needs the
         * "FactoryPools" tag enabled. Reused and new objects alike are marked as out of the pool.
         */
        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(FACTORY_POOLS_TAG, Log.VERBOSE)) {
                    Log.v(FACTORY_POOLS_TAG, "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().isInPool = false;
            }

            return result;
        }

        /**
         * The flag and the reset are applied before the object is handed to the pool; the return
         * value is the pool's own answer.
         */
        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().isInPool = true;
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    public interface Factory<T> {
        /** Creates a new instance. */
        T create();
    }

    public interface Resetter<T> {
        /** Reset state and prepare the given object for reuse. */
        void reset(T object);
    }

    public interface Poolable {
        /**
         * @return the state object in which the pool marks whether this instance is pooled.
         */
        StateVerifier.PoolState getPoolState();
    }
}
