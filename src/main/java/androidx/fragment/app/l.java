package androidx.fragment.app;

/** String joining used by the project's toString code. */
public final class l {
    private l() {
    }

    /** Appends the number then {@code tail} and returns the text. */
    public static String c(StringBuilder sb, int value, char tail) {
        return sb.append(value).append(tail).toString();
    }
}
