package okhttp3;

/** The project's handle on a {@link Request}, with a builder handing on to {@link Request.Builder}. */
public final class y_2 {
    /** The request. */
    public final Request request;

    public y_2(Request request) {
        this.request = request;
    }

    /** Request builder. */
    public static final class a_2 {
        private final Request.Builder builder;

        public a_2() {
            builder = new Request.Builder();
        }

        /** A builder starting from an existing request. */
        public a_2(y_2 request) {
            builder = request.request.newBuilder();
        }

        /** Sets the URL from text. */
        public a_2 e(String url) {
            builder.url(url);
            return this;
        }

        /** Sets the URL. */
        public a_2 f(s_2 url) {
            builder.url(url.url);
            return this;
        }

        /** The request built. */
        public y_2 a() {
            return new y_2(builder.build());
        }
    }
}
