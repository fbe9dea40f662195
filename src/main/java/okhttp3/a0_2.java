/*
 * Request body backed by a byte array; it reports the length it was given as its content length
 * and has no media type.
 */
package okhttp3;

import javax.annotation.Nullable;

public final class a0_2 extends b0_2 {
    public final u_2 a;
    public final int b;
    public final byte[] c;
    public final int d;

    /**
     * The media type is fixed at null and the offset at 0, so c always hands offset 0, the stored
     * length and the array to the sink's Q.
     */
    public a0_2(int length, byte[] content) {
        this.a = null;
        this.b = length;
        this.c = content;
        this.d = 0;
    }

    @Override
    public final long a() {
        return this.b;
    }

    @Override
    @Nullable
    public final u_2 b() {
        return this.a;
    }

    @Override
    public final void c(okio.f_2 sink) {
        int length = this.b;
        byte[] content = this.c;
        sink.Q(this.d, length, content);
    }

}
