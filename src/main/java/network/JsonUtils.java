/*
 * Wraps the string in a JsonReader so Gson accepts relaxed syntax, turns the class into a Type
 * with TypeToken, and builds a new Gson on every call. TypeMarker is a single-method success
 * callback.
 */
package network;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

/**
 * 以宽松模式把 json 解析为指定类型的对象
 */
public final class JsonUtils {
    public static Object fromJson(Class cls, String json) {

        JsonReader jsonReader = new JsonReader(new StringReader(json));
        jsonReader.setLenient(true);
        return new GsonBuilder().create().fromJson(jsonReader, TypeToken.get(cls).getType());
    }

    public interface TypeMarker<T> {
        void onSuccess(T result);
    }
}
