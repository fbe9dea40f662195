package factory;

/**
 * Builds a new object for a {@link Factory}.
 */
public interface Creator {

    Object create();
}
