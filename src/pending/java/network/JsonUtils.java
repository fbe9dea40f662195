package network;

import com.google.gson.i_2;

import reflect.TypeLiteral;
import stream.JsonTextReader;

import java.io.StringReader;

/**
 * 以宽松模式把 json 解析为指定类型的对象
 */
public final class JsonUtils {
    /**
     * An empty string or malformed JSON may make the parse throw, so callers should be ready for
     * that.
     */
    public static Object fromJson(Class cls, String json) {

        JsonTextReader jsonReader = new JsonTextReader(new StringReader(json));
        // Lenient mode accepts slightly non-standard JSON.
        jsonReader.lenient = true;
        return new i_2().a().d(jsonReader, new TypeLiteral<>(cls));
    }

    public interface TypeMarker<T> {

    }
}
