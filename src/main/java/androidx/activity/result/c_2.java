package androidx.activity.result;

/**
 * String joining helper.
 */
public final class c_2 {

    public static String c(String first, String second) {
        return first + second;
    }
}
