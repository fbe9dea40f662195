/*
 * Base Jackson serializer for array-like values that writes the surrounding JSON array and leaves
 * the elements to subclasses through serializeContents. serialize leaves out the brackets when the
 * provider enables single-element unwrapping and hasSingleElement reports one element.
 * serializeWithType instead wraps the contents in the type serializer's array prefix and suffix.
 */
package json.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.ContainerSerializer;

import java.io.IOException;

public abstract class ArraySerializerBase<T> extends ContainerSerializer<T> {
    /**
     * The property this serializer is bound to. It is null when either of the class-only
     * constructors built the serializer.
     */
    public final BeanProperty property;

    public ArraySerializerBase(Class<T> cls) {
        super(cls);
        this.property = null;
    }

    /**
     * The kind argument is ignored, so the result matches that of the single-argument constructor.
     */
    public ArraySerializerBase(Class cls, int kind) {
        super(cls);
        this.property = null;
    }

    public ArraySerializerBase(ArraySerializerBase<?> src, BeanProperty property) {
        // Copies the handled type from src and binds the serializer to the given property.
        super(src._handledType, false);
        this.property = property;
    }

    @Override
    public final void serialize(T value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // Example: with unwrapping enabled and a one-element value, the output is the bare element
        // rather than [element].
        if (provider.isEnabled(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED) && hasSingleElement(value)) {
            serializeContents(value, gen, provider);
            return;
        }
        gen.writeStartArray();
        serializeContents(value, gen, provider);
        gen.writeEndArray();
    }

    @Override
    public final void serializeWithType(T value, JsonGenerator gen, SerializerProvider provider, TypeSerializer typeSer) throws IOException {
        // The type prefix and suffix are written every time, even when single-element unwrapping
        // is enabled.
        typeSer.writeTypePrefixForArray(value, gen);
        serializeContents(value, gen, provider);
        typeSer.writeTypeSuffixForArray(value, gen);
    }

    public abstract void serializeContents(T value, JsonGenerator gen, SerializerProvider provider) throws IOException;
}
