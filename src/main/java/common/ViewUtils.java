package common;

/**
 * Device chip lookups used under this name.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The SoC model name (e.g. "mt5873"), as {@link utils.ViewUtils#getSocModel()}. */
    public static String getChipName() {
        return utils.ViewUtils.getSocModel();
    }
}
