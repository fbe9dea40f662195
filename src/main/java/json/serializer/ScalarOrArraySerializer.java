/*
 * Serializer base whose schemaType switches between an array mode (0) and a scalar string mode (1
 * or any other value). The mode decides the schema that getSchema returns, the test that isEmpty
 * applies, and whether serializeWithType wraps serialize in scalar type markers. In array mode the
 * items schema comes from createSchemaNode, which subclasses can override.
 */
package json.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

public abstract class ScalarOrArraySerializer extends SerializerBase {
    /**
     * In getSchema and isEmpty, 0 treats values as collections with array schemas, while 1 and any
     * other value treat them as scalar strings.
     */
    public final int schemaType;

    public ScalarOrArraySerializer(Class<?> clazz) {
        super(clazz);
        // The class-only constructor always selects scalar mode 1.
        this.schemaType = 1;
    }

    @Override
    public JsonNode getSchema(SerializerProvider provider, Type typeHint) {
        switch (this.schemaType) {
            case 0:
                // The items schema comes from createSchemaNode, which is a string node unless a
                // subclass overrides it.
                ObjectNode docs = SerializerBase.createTypeNode("array", true);
                docs.put("items", createSchemaNode());
                return docs;
            case 1:
                return SerializerBase.createTypeNode("string", true);
            default:
                return SerializerBase.createTypeNode("string", true);
        }
    }

    public void e(JavaType typeHint) {
        switch (this.schemaType) {
            case 0:
                throw null;
            case 1:
                throw null;
            default:
                throw null;
        }
    }

    @Override
    public boolean isEmpty(Object value) {
        boolean z = true;
        switch (this.schemaType) {
            case 0:
                // Array mode casts the value to Collection, so a non-collection value throws
                // ClassCastException. Example: null or an empty list counts as empty, and a
                // one-element list does not.
                Collection<?> collection = (Collection) value;
                if (collection != null && collection.size() != 0) {
                    z = false;
                }
                return z;
            case 1:
                // Scalar modes treat only null as empty.
                if (value != null) {
                    z = false;
                }
                return z;
            default:
                if (value != null) {
                    z = false;
                }
                return z;
        }
    }

    @Override
    public void serializeWithType(Object value, JsonGenerator g, SerializerProvider provider, TypeSerializer typeSer) throws IOException {
        int i = this.schemaType;
        // Only mode 1 writes the scalar type prefix and suffix around serialize.
        if (i == 1) {
            typeSer.writeTypePrefixForScalar(value, g);
            serialize(value, g, provider);
            typeSer.writeTypeSuffixForScalar(value, g);
            return;
        }
        super.serializeWithType(value, g, provider, typeSer);
        throw null;
    }

    public ScalarOrArraySerializer(Class<?> clazz, int type) {
        super(clazz, 0);
        // The type argument is kept only in schemaType.
        this.schemaType = type;
    }

    public ObjectNode createSchemaNode() {
        return SerializerBase.createTypeNode("string", true);
    }
}
