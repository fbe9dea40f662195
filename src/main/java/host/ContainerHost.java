package host;

/**
 * What hosts one ad: the ad container.
 */
public interface ContainerHost {
}
