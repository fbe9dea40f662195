/*
 * Runnable that reports a failed request to its listener, but first lets HttpRequest2.switchDomain
 * rewrite the URL and resend instead of reporting. A FakeResponseException passes its own code to
 * onError, while any other throwable is reported with -1 and a fixed message. Anything thrown
 * while retrying or reporting is caught inside run and goes no further.
 */
package app.network;

import java.util.Objects;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;

public final class DeliverError implements Runnable {

    public final HttpRequest2 request;
    public final Throwable error;
    public final ResponseListener listener;


    public DeliverError(HttpRequest2 request, Throwable error, ResponseListener listener) {
        this.request = request;
        this.error = error;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            int code = HttpRequest2.defaultCode;
            String url = this.request.params.url;
            Objects.toString(error);

            boolean retry;
            // A true result means switchDomain has already written the rewritten address into
            // params.url, so params.send() is called again and the listener hears nothing of this
            // failure.
            if ((retry = HttpRequest2.switchDomain(this.request))) {
                // 切换域名后重试
                this.request.params.send();
                return;
            }

            Throwable throwable = this.error;
            if (throwable instanceof FakeResponseException) {
                code = ((FakeResponseException) throwable).getCode();
                listener.onError(code, error.toString(), error);
            } else {
                listener.onError(-1, "有些不对劲", this.error);
            }
        } catch (Throwable error) {
            int code = HttpRequest2.defaultCode;
        }
    }
}
