/*
 * Response body over an in-memory buffer; it returns the content type, length and source it was
 * built with, unchanged.
 */
package okhttp3;

import javax.annotation.Nullable;

import okio.Buffer;
import okio.BufferedSource;

public final class d0_2 extends e0_2 {
    public final u_2 b;
    public final long c;
    public final BufferedSource d;

    /**
     * The length is stored as given and is not checked against the buffer, so a() reports whatever
     * the caller passed.
     */
    public d0_2(u_2 contentType, long contentLength, Buffer source) {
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
    public final BufferedSource d() {
        return this.d;
    }

}
