package app.http.handler;

import com.koushikdutta.async.DataEmitter;

import future.ResultFuture;
import future.SettableFuture;

import org.json.JSONObject;

import parser.JsonTransform;
import parser.TextParser;

import request.RequestBodyReader;

/**
 * Reads the body as text, then transforms it to JSON, held in value once parsing completes. The
 * constructor argument is ignored.
 */
public final class JsonParser implements ResponseParser<JSONObject> {
    public JSONObject value;

    public JsonParser(JSONObject json) {
        this();
    }

    public JsonParser() {}

    @Override
    public final void parse(DataEmitter response, RequestBodyReader.BodyCallback callback) {
        // The text future feeds the transform, and the completion callback is attached to the
        // transform, so it fires only after JSON parsing.
        ResultFuture<String> text = new TextParser().parse(response);
        JsonTransform transform = new JsonTransform();
        ((SettableFuture) text).then(transform);
        ((ResultFuture) transform).setCallback(new JsonCallback(this, callback));
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
