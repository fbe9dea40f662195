package va;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.c0_2;
import okhttp3.y_2;

/** An interceptor chain: {@link #f} is the request so far, {@link #a} hands a request on. */
public final class f_2 {
    private final Interceptor.Chain chain;
    public final y_2 f;

    public f_2(Interceptor.Chain chain) {
        this.chain = chain;
        this.f = new y_2(chain.request());
    }

    public c0_2 a(y_2 request) throws IOException {
        return new c0_2(chain.proceed(request.request));
    }
}
