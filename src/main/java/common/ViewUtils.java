package common;

/**
 * Device chip lookups and the parts provider's columns, used under this name.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The one column of the launcher parts provider's cursor: the cast info as JSON. */
    public static final String[] COLUMNS = {"data"};

    /** The SoC model name (e.g. "mt5873"), as {@link utils.ViewUtils#getSocModel()}. */
    public static String getChipName() {
        return utils.ViewUtils.getSocModel();
    }
}
