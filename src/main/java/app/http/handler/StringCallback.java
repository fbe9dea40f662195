/*
 * Stores the text a TextParser future produced on the StringParser, then forwards completion and
 * any exception to the done callback.
 */
package app.http.handler;

import callback.DoneCallback;

import future.ValueCallback;

import request.RequestBodyReader;

public final class StringCallback implements ValueCallback {
    public final StringParser parser;
    public final DoneCallback callback;

    @Override
    public final void onCompleted(Exception exception, Object string) {
        // The cast comes first, so a non-String result throws before completion is signalled.
        parser.value = (String) string;
        callback.onCompleted(exception);
    }

    public StringCallback(StringParser parser, RequestBodyReader.BodyCallback callback) {
        this.parser = parser;
        this.callback = callback;
    }
}
