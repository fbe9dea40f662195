/*
 * Abstract body type with a length that defaults to -1, a nullable media type and a method that
 * writes to a sink.
 */
package okhttp3;

import javax.annotation.Nullable;

public abstract class b0_2 {
    public long a() {
        return -1L;
    }

    @Nullable
    public abstract u_2 b();

    public abstract void c(okio.f_2 sink);


}
