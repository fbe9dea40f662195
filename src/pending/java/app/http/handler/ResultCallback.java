package app.http.handler;

import callback.DataReadyCallback;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

/**
 * Appends each chunk of incoming data into the accumulating buffer.
 */
public final class ResultCallback implements DataReadyCallback {
    public final ByteBufferList request;

    public ResultCallback(ByteBufferList request) {
        this.request = request;
    }

    @Override
    public final void onDataReady(DataEmitter emitter, ByteBufferList bb) {
        // Moves the bytes out of bb into request, so the chunks accumulate across calls.
        bb.get(request);
    }
}
