/*
 * Writes a java.sql.Time as a JSON string in its toString form, hh:mm:ss, and reports a string
 * schema. It runs in the scalar mode of its base class, so a null value counts as empty and typed
 * output gets scalar type markers.
 */
package json.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;

import json.annotation.JsonMarked;

import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Time;

@JsonMarked
public final class SqlTimeSerializer extends ScalarOrArraySerializer {

    public SqlTimeSerializer() {
        super(Time.class);
    }

    @Override
    public final void serialize(Object value, JsonGenerator p, SerializerProvider ctxt) throws IOException {
        // A value that isn't a java.sql.Time throws ClassCastException.
        p.writeString(((Time) value).toString());
    }

    @Override
    public final JsonNode getSchema(SerializerProvider ctxt, Type typeHint) {
        return SerializerBase.createTypeNode("string", true);
    }

    public final void e(JavaType type) {
        throw null;
    }
}
