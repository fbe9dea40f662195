package okhttp3;

/** The project's handle on a {@link Request}, with a builder handing on to {@link Request.Builder}. */
public final class y_2 {
    /** The request. */
    public final Request request;

    /** The URL. */
    public final s_2 a;
    /** The method, such as "GET". */
    public final String b;
    /** The body when it is a form, else null. */
    public final b0_2 d;

    public y_2(Request request) {
        this.request = request;
        this.a = new s_2(request.url());
        this.b = request.method();
        RequestBody body = request.body();
        if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            java.util.List<String> names = new java.util.ArrayList<>();
            java.util.List<String> values = new java.util.ArrayList<>();
            for (int i = 0; i < form.size(); i++) {
                names.add(form.encodedName(i));
                values.add(form.encodedValue(i));
            }
            this.d = new p_2(names, values);
        } else {
            this.d = null;
        }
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

        /** Sets the method and its body. */
        public a_2 b(String method, b0_2 body) {
            builder.method(method, body == null ? null : new RequestBody() {
                @Override
                public MediaType contentType() {
                    u_2 type = body.b();
                    return type == null ? null : type.mediaType;
                }

                @Override
                public long contentLength() {
                    return body.a();
                }

                @Override
                public void writeTo(okio.BufferedSink sink) {
                    body.c(new okio.f_2(sink));
                }
            });
            return this;
        }

        /** The request built. */
        public y_2 a() {
            return new y_2(builder.build());
        }
    }
}
