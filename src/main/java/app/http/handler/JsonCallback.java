/*
 * Final step of JsonParser's chain. The future's result is cast to JSONObject, so any other value
 * throws before the done callback runs.
 */
package app.http.handler;

import callback.DoneCallback;

import future.ValueCallback;

import org.json.JSONObject;

import request.RequestBodyReader;

/**
 * Stores the JSON transform result on the parser before signalling the done callback.
 */
public final class JsonCallback implements ValueCallback {
    public final DoneCallback callback;
    public final JsonParser parser;

    @Override
    public final void onCompleted(Exception exception, Object json) {
        JSONObject result = (JSONObject) json;
        // Stored even when exception is set, so parser.value holds whatever the future passed.
        parser.value = result;
        callback.onCompleted(exception);
    }

    public JsonCallback(JsonParser parser, RequestBodyReader.BodyCallback callback) {
        this.parser = parser;
        this.callback = callback;
    }
}
