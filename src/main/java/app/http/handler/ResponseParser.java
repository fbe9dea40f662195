/*
 * Body parser contract: parse reads the emitter and reports completion through the callback.
 */
package app.http.handler;

import com.koushikdutta.async.DataEmitter;

import request.RequestBodyReader;

public interface ResponseParser<T> {
    void parse(DataEmitter emitter, RequestBodyReader.BodyCallback callback);

    boolean isValid();
}
