package widget;

/**
 * The image view an ad image is shown in.
 */
public class AdImageView {
}
