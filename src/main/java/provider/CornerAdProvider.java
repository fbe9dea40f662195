package provider;

/**
 * Marks an ad container that shows a corner ad; only such a container takes an alignment.
 */
public interface CornerAdProvider {
}
