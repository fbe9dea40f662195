package factory;

/**
 * Hands out objects built by its creator; every {@link #get()} builds a new one.
 */
public final class Factory<T> {

    private final Creator creator;

    public Factory(Creator creator) {
        this.creator = creator;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) creator.create();
    }
}
