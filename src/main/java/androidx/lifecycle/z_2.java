package androidx.lifecycle;

import android.util.Log;

/** String joining used by the project's toString code, and error logging with the exception. */
public final class z_2 {
    private z_2() {
    }

    /** Appends the number then {@code tail} and returns the text. */
    public static String a(StringBuilder sb, int value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    /** Appends {@code value} then {@code tail} and returns the text. */
    public static String b(StringBuilder sb, Object value, char tail) {
        return sb.append(value).append(tail).toString();
    }

    /** Logs {@code msg} with the exception as an error under {@code tag}. */
    public static void d(String msg, Throwable ex, String tag) {
        Log.e(tag, msg + ex, ex);
    }
}
