package okhttp3;

/** The project's handle on an {@link HttpUrl}, with a builder handing on to {@link HttpUrl.Builder}. */
public final class s_2 {
    /** The URL. */
    public final HttpUrl url;

    public s_2(HttpUrl url) {
        this.url = url;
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

        /** The URL built. */
        public s_2 b() {
            return new s_2(builder.build());
        }
    }
}
