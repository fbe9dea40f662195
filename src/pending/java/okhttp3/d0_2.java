package okhttp3;

import javax.annotation.Nullable;

/**
 * Values are fixed at construction; the inherited close acts on the source d() returns.
 */
public final class d0_2 extends e0_2 {
    public final u_2 b;
    public final long c;
    public final okio.g_2 d;

    public d0_2(u_2 contentType, long contentLength, okio.e_2 source) {
        this.b = contentType;
        this.c = contentLength;
        this.d = source;
    }

    @Override
    public final long a() {
        return this.c;
    }

    @Override
    @Nullable
    public final u_2 b() {
        return this.b;
    }

    @Override
    public final okio.g_2 d() {
        return this.d;
    }

}
