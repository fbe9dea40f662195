package okhttp3;

import java.io.IOException;

import va.f_2;

/** The project's interceptors: {@link #a} sees the call through the project's handles. */
public interface t_2 extends Interceptor {

    c0_2 a(f_2 chain) throws IOException;

    @Override
    default Response intercept(Chain chain) throws IOException {
        return a(new f_2(chain)).response;
    }
}
