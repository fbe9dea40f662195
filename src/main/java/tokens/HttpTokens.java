package tokens;

/**
 * HTTP token character classes (RFC 7230).
 */
public final class HttpTokens {

    private HttpTokens() {
    }

    /** Space, horizontal tab, carriage return or line feed. */
    public static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
    }
}
