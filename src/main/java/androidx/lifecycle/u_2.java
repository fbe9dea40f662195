package androidx.lifecycle;

/** String joining used by the project's toString and URL code. */
public final class u_2 {
    private u_2() {
    }

    /** Appends {@code value} then {@code tail} and returns the text. */
    public static String b(StringBuilder sb, Object value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    /** The three parts joined. */
    public static String b(String head, String value, String tail) {
        return head + value + tail;
    }
}
