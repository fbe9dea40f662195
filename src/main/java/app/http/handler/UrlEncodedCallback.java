package app.http.handler;

import callback.DoneCallback;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.http.Multimap;

import request.RequestBodyReader;

import app.util.BroadcastHelper;

/**
 * Runs once the body has been read. It decodes the buffered bytes as a url-encoded form, keeps
 * the decoded fields in parameters and reports the outcome.
 */
public final class UrlEncodedCallback implements DoneCallback {
    public final ByteBufferList response;
    public final DoneCallback callback;
    public final BroadcastHelper encoder;
    public Multimap parameters;

    @Override
    public final void onCompleted(Exception exception) {
        // A read failure is forwarded as-is, and the buffer is never decoded.
        if (exception != null) {
            callback.onCompleted(exception);
            return;
        }
        // Any decoding failure is passed to the callback instead of being thrown, so the callback
        // runs exactly once.
        try {
            String body = response.readString(null);
            response.recycle();
            parameters = Multimap.parseUrlEncoded(body);
            encoder.getClass();
            callback.onCompleted(null);
        } catch (Exception e) {
            callback.onCompleted(e);
        }
    }

    public UrlEncodedCallback(BroadcastHelper encoder, RequestBodyReader.BodyCallback callback, ByteBufferList response) {
        this.encoder = encoder;
        this.callback = callback;
        this.response = response;
    }
}
