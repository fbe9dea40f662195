package network;

import com.google.gson.Gson;

/**
 * Turns a JSON answer into its bean and hands it to the waiting callback.
 */
public final class JsonUtils {

    public interface TypeMarker<T> {
        void onSuccess(T result);
    }

    public static Object fromJson(Class type, String json) {
        return new Gson().fromJson(json, type);
    }
}
