package okhttp3;

import java.io.IOException;

import okio.Timeout;

/** A call of a {@link y_2} request on a client; everything hands on to the client's {@link Call}. */
public final class x implements Call {
    private final OkHttpClient client;
    private final Call call;

    private x(OkHttpClient client, Call call) {
        this.client = client;
        this.call = call;
    }

    /** A new call of {@code request} on {@code client}; web socket calls are not made this way. */
    public static x e(OkHttpClient client, y_2 request, boolean forWebSocket) {
        return new x(client, client.newCall(request.request));
    }

    /** Runs the call in the background, reporting to {@code callback}. */
    public void b(Callback callback) {
        call.enqueue(callback);
    }

    @Override
    public Request request() {
        return call.request();
    }

    @Override
    public Response execute() throws IOException {
        return call.execute();
    }

    @Override
    public void enqueue(Callback responseCallback) {
        call.enqueue(responseCallback);
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }

    @Override
    public Timeout timeout() {
        return call.timeout();
    }

    @Override
    public Call clone() {
        return new x(client, call.clone());
    }
}
