package okhttp3;

/** The project's handle on an {@link HttpUrl}, with a builder handing on to {@link HttpUrl.Builder}. */
public final class s_2 {
    /** The URL. */
    public final HttpUrl url;

    /** The URL as text. */
    public final String i;
    /** The query's names and values, decoded and alternating; null without a query. */
    public final java.util.List<String> g;

    public s_2(HttpUrl url) {
        this.url = url;
        this.i = url.toString();
        if (url.query() == null) {
            this.g = null;
        } else {
            this.g = new java.util.ArrayList<>();
            for (int n = 0; n < url.querySize(); n++) {
                g.add(url.queryParameterName(n));
                g.add(url.queryParameterValue(n));
            }
        }
    }

    /** Decodes the percent-escapes of {@code input} from {@code pos} to {@code limit}. */
    public static String k(String input, int pos, int limit, boolean plusIsSpace) {
        String part = input.substring(pos, limit);
        try {
            return java.net.URLDecoder.decode(plusIsSpace ? part : part.replace("+", "%2B"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** Form-encodes {@code input}; with {@code alreadyEncoded}, its percent-escapes are kept. */
    public static String c(String input, boolean alreadyEncoded, java.nio.charset.Charset charset) {
        String cs = (charset == null ? java.nio.charset.StandardCharsets.UTF_8 : charset).name();
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (int n = 0; n <= input.length(); n++) {
            boolean escape = n + 2 < input.length() && alreadyEncoded && input.charAt(n) == '%'
                    && Character.digit(input.charAt(n + 1), 16) != -1 && Character.digit(input.charAt(n + 2), 16) != -1;
            if (n == input.length() || escape) {
                try {
                    out.append(java.net.URLEncoder.encode(input.substring(start, n), cs));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
                if (escape) {
                    out.append(input, n, n + 3);
                    start = n + 3;
                    n += 2;
                }
            }
        }
        return out.toString();
    }

    /** A builder starting from this URL. */
    public a_2 j() {
        return new a_2(url.newBuilder());
    }

    @Override
    public String toString() {
        return url.toString();
    }

    /** URL builder. */
    public static final class a_2 {
        private HttpUrl.Builder builder;

        public a_2() {
            builder = new HttpUrl.Builder();
        }

        a_2(HttpUrl.Builder builder) {
            this.builder = builder;
        }

        /**
         * Takes the whole URL from {@code input}, resolved against {@code base} when one is given.
         *
         * @throws IllegalArgumentException when the text is not a valid http or https URL
         */
        public a_2 c(s_2 base, String input) {
            HttpUrl parsed = base == null ? HttpUrl.get(input) : base.url.resolve(input);
            if (parsed == null) {
                throw new IllegalArgumentException("Invalid URL: " + input);
            }
            builder = parsed.newBuilder();
            return this;
        }

        /** Adds an encoded-on-write query parameter. */
        public a_2 a(String name, String value) {
            builder.addQueryParameter(name, value);
            return this;
        }

        /** Sets the query parameter {@code name} to {@code value} alone. */
        public a_2 d(String name, String value) {
            builder.setQueryParameter(name, value);
            return this;
        }

        /** The URL built. */
        public s_2 b() {
            return new s_2(builder.build());
        }
    }
}
