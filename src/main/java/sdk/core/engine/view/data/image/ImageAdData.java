package sdk.core.engine.view.data.image;

/**
 * The data of an image ad.
 */
public class ImageAdData {
}
