package supplier;

/**
 * Produces a value when asked; may be called again when an attempt fails.
 */
public interface ValueSupplier<T> {

    T get();
}
