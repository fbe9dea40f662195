package okhttp3;

import java.util.List;

import javax.annotation.Nullable;

/** A form body: {@link #a} the encoded names, {@link #b} the encoded values. */
public final class p_2 extends b0_2 {
    public final List<String> a;
    public final List<String> b;

    public p_2(List<String> encodedNames, List<String> encodedValues) {
        this.a = encodedNames;
        this.b = encodedValues;
    }

    /** The same form as an OkHttp body. */
    public FormBody body() {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < a.size(); i++) {
            builder.addEncoded(a.get(i), b.get(i));
        }
        return builder.build();
    }

    @Override
    public long a() {
        return body().contentLength();
    }

    @Override
    @Nullable
    public u_2 b() {
        return new u_2(body().contentType());
    }

    @Override
    public void c(okio.f_2 sink) {
        try {
            body().writeTo(sink.sink);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
