/*
 * Reads the whole body as text through TextParser and keeps it in value once StringCallback runs.
 * Until then value is null, and so is toString.
 */
package app.http.handler;

import com.koushikdutta.async.DataEmitter;

import future.SettableFuture;

import parser.TextParser;

import request.RequestBodyReader;

public final class StringParser implements ResponseParser<String> {
    public String value;

    @Override
    public final void parse(DataEmitter response, RequestBodyReader.BodyCallback callback) {
        ((SettableFuture) new TextParser().parse(response)).setCallback(new StringCallback(this, callback));
    }

    @Override
    public final boolean isValid() {
        // There is no state that could reject a response.
        return true;
    }

    @Override
    public final String toString() {
        return value;
    }
}
