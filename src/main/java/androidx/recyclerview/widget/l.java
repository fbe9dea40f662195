package androidx.recyclerview.widget;

/** String joining used by the project's toString code. */
public final class l {
    private l() {
    }

    /** Appends the flag then {@code tail} and returns the text. */
    public static String c(StringBuilder sb, boolean value, char tail) {
        return sb.append(value).append(tail).toString();
    }
}
