package androidx.lifecycle;

/** String building used by the project's log messages. */
public final class y_2 {
    private y_2() {
    }

    /** A builder holding the five parts in order, for the caller to go on appending. */
    public static StringBuilder a(String s1, int i1, String s2, int i2, String s3) {
        return new StringBuilder().append(s1).append(i1).append(s2).append(i2).append(s3);
    }
}
