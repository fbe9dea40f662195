/*
 * JSON readers that can return null. Each returns null when the key is absent or maps to JSON
 * null. Otherwise it reads the value with the strict getter, which throws JSONException when the
 * value cannot be coerced to the requested type. Unlike JSONObject's own opt methods, no default
 * such as 0 or "" is put in, so callers can tell a missing value from a real zero.
 */
package app.util2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OptJsonUtils {

    public static Integer optInteger(JSONObject json, String name) throws JSONException {
        if (json.isNull(name))
            return null;
        int value = json.getInt(name);
        return value;
    }

    public static Long optLong(JSONObject json, String name) throws JSONException {
        if (json.isNull(name))
            return null;
        long value = json.getLong(name);
        return value;
    }

    public static JSONObject optJSONObject(JSONObject json, String name) throws JSONException {
        if (json.isNull(name))
            return null;
        JSONObject value = json.getJSONObject(name);
        return value;
    }

    public static JSONArray optJSONArray(JSONObject json, String name) throws JSONException {
        if (json.isNull(name))
            return null;
        JSONArray value = json.getJSONArray(name);
        return value;
    }

    public static String optString(JSONObject json, String name) throws JSONException {
        if (json.isNull(name))
            return null;
        String value = json.getString(name);
        return value;
    }
}
