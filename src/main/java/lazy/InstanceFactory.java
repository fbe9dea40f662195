package lazy;

/**
 * Builds the instance a {@link Lazy} holds.
 */
public interface InstanceFactory {

    Object create();
}
