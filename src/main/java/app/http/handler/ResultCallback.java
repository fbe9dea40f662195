/*
 * Collects each chunk of incoming data into one shared buffer.
 */
package app.http.handler;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;

public final class ResultCallback implements DataCallback {
    public final ByteBufferList request;

    public ResultCallback(ByteBufferList request) {
        this.request = request;
    }

    @Override
    public final void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
        // Moves the chunk's bytes into the shared buffer, appending them in arrival order.
        bb.get(request);
    }
}
