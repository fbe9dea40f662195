package app.http.handler;

import callback.DoneCallback;

import future.ValueCallback;

import org.json.JSONObject;

import request.RequestBodyReader;

/**
 * Bridges the JSON transform result to the done callback. The parsed object is cast but not
 * stored.
 */
public final class JsonCallback implements ValueCallback {
    public final DoneCallback callback;
    public final JsonParser parser;

    @Override
    public final void onCompleted(Exception exception, Object json) {
        JSONObject result = (JSONObject) json;
        parser.getClass();
        callback.onCompleted(exception);
    }

    public JsonCallback(JsonParser parser, RequestBodyReader.BodyCallback callback) {
        this.parser = parser;
        this.callback = callback;
    }
}
