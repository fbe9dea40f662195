/*
 * Runnable that hands a parsed response to the listener's onSuccess. If onSuccess throws, the
 * throwable is posted on the request's callbackExecutor as a DeliverError addressed to
 * params.listener, which may differ from the listener field. A failing success handler therefore
 * ends up on the error path, including its domain switch and resend.
 */
package app.network;

import ad.response.BaseResponse2;

public
final class DeliverSuccess implements Runnable {

    public final HttpRequest2 request;
    public final ResponseListener listener;
    public final BaseResponse2 response;


    public DeliverSuccess(HttpRequest2 request, ResponseListener listener, BaseResponse2 response) {
        this.request = request;
        this.listener = listener;
        this.response = response;
    }


    @Override
    public void run() {
        try {
            listener.onSuccess(response);
        } catch (Throwable error) {
            int code = HttpRequest2.defaultCode;
            if (this.request.params.listener != null) {
                this.request.params.callbackExecutor.post(
                        new DeliverError(this.request, error, this.request.params.listener)
                );
            }
        }
    }
}
