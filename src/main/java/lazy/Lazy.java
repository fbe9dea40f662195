package lazy;

/**
 * Holds one instance built by its factory on the first {@link #get()}; thread-safe
 * (double-checked), and the factory is dropped after use.
 */
public final class Lazy<T> {

    private InstanceFactory factory;
    private volatile Object value;
    private volatile boolean initialized;

    public Lazy(InstanceFactory factory) {
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = factory.create();
                    initialized = true;
                    factory = null;
                }
            }
        }
        return (T) value;
    }
}
