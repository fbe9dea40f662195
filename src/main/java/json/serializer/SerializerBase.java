package json.serializer;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

/**
 * Base of the scalar serializers of this package: a Jackson StdSerializer over values of the
 * handled class, with the JSON schema node builder the serializers share.
 */
public abstract class SerializerBase extends StdSerializer<Object> {

    public SerializerBase(Class<?> handledType) {
        super(handledType, false);
    }

    /**
     * The kind argument is ignored.
     */
    public SerializerBase(Class<?> handledType, int kind) {
        super(handledType, false);
    }

    /**
     * A schema node {"type": type}; a value that is not optional also gets "required": true.
     */
    public static ObjectNode createTypeNode(String type, boolean optional) {
        ObjectNode schema = JsonNodeFactory.instance.objectNode();
        schema.put("type", type);
        if (!optional) {
            schema.put("required", true);
        }
        return schema;
    }
}
