package parser;

import org.json.JSONException;
import org.json.JSONObject;

import future.SettableFuture;
import future.ValueCallback;

/**
 * Turns a text result into a JSONObject result; a failure or malformed JSON completes it with the
 * exception.
 */
public class JsonTransform extends SettableFuture<JSONObject> implements ValueCallback<String> {

    @Override
    public void onCompleted(Exception exception, String text) {
        if (exception != null) {
            setComplete(exception, null);
            return;
        }
        try {
            setComplete(null, new JSONObject(text));
        } catch (JSONException e) {
            setComplete(e, null);
        }
    }
}
