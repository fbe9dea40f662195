/*
 * Base Jackson serializer for collection-like values. It writes the JSON array or type wrapper and
 * leaves the element writing to subclasses through serializeContents. When the serializer is bound
 * to a property, createContextual chooses the element serializer and calls the abstract
 * withResolved to build a copy only when something changed. getSchema describes the value as an
 * array schema whose items schema comes from the element serializer. Copies made with the copy
 * constructor share the dynamicSerializers map of their source.
 */
package json.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.jsonschema.JsonSchema;
import com.fasterxml.jackson.databind.jsonschema.SchemaAware;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.ContainerSerializer;
import com.fasterxml.jackson.databind.ser.impl.PropertySerializerMap;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CollectionSerializer<T> extends ContainerSerializer<T> implements ContextualSerializer {
    public final JavaType elementType;
    /**
     * True when static typing was requested or the element type is final. A final type can have no
     * subclass that would need a different serializer.
     */
    public final boolean staticTyping;
    public final TypeSerializer typeSerializer;
    public final BeanProperty property;
    /**
     * Starts as PropertySerializerMap.emptyForProperties(). The copy constructor passes the same
     * map object on to the copy.
     */
    public PropertySerializerMap dynamicSerializers;

    /**
     * Explicit element serializer. It may be null, in which case createContextual may look one up.
     */
    public final JsonSerializer<Object> valueSerializer;

    /**
     * Keeps the element type, static typing, property and dynamic map of src, but takes the type
     * serializer and value serializer that are passed in.
     */
    public CollectionSerializer(CollectionSerializer src, TypeSerializer typeSer, JsonSerializer valueSer) {
        super(src);
        this.elementType = src.elementType;
        this.staticTyping = src.staticTyping;
        this.typeSerializer = typeSer;
        this.property = src.property;
        this.valueSerializer = valueSer;
        this.dynamicSerializers = src.dynamicSerializers;
    }

    /**
     * Must return a serializer configured with the given property, type serializer and element
     * serializer. createContextual calls it whenever any of these differ from this instance's.
     */
    public abstract CollectionSerializer<T> withResolved(BeanProperty property, TypeSerializer typeSer, JsonSerializer<?> valueSer);

    public CollectionSerializer(Class<?> cls, JavaType elemType, boolean staticTyping, TypeSerializer typeSer, BeanProperty property, JsonSerializer<Object> valueSer) {
        super(cls, false);
        this.elementType = elemType;
        // Example: a declared element type of String, which is final, makes staticTyping true even
        // when false was passed.
        this.staticTyping = staticTyping || (elemType != null && elemType.isFinal());
        this.typeSerializer = typeSer;
        this.property = property;
        this.valueSerializer = valueSer;
        this.dynamicSerializers = PropertySerializerMap.emptyForProperties();
    }

    @Override
    public final void serialize(T value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // Example: with unwrapping enabled and a one-element collection, the output is the element
        // alone, with no brackets.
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
        // The type wrapper is always written, whatever the unwrapping setting.
        typeSer.writeTypePrefixForArray(value, gen);
        serializeContents(value, gen, provider);
        typeSer.writeTypeSuffixForArray(value, gen);
    }

    @Override
    public final JsonSerializer<?> createContextual(SerializerProvider provider, BeanProperty property) throws JsonMappingException {
        TypeSerializer typeSer = this.typeSerializer;
        if (typeSer != null) {
            // The type serializer is rebound to the property being contextualized.
            typeSer = typeSer.forProperty(property);
        }
        JsonSerializer<?> ser = null;
        if (property != null) {
            AnnotatedMember member = property.getMember();
            if (member != null) {
                // A content-serializer annotation on the property's member takes precedence over
                // the configured valueSerializer.
                Object serDef = provider.getAnnotationIntrospector().findContentSerializer(member);
                if (serDef != null) {
                    ser = provider.serializerInstance(member, serDef);
                }
            }
        }
        JsonSerializer<Object> valueSer = this.valueSerializer;
        if (ser == null) {
            ser = valueSer;
        }
        if (ser == null) {
            // With no serializer so far, one is looked up from elementType only if typing is
            // static or the property has a content-type annotation. Otherwise ser stays null, and
            // it also stays null when elementType is null.
            if (!(this.elementType == null || (this.staticTyping == false && !hasContentTypeAnnotation(provider, property)))) {
                ser = provider.findValueSerializer(this.elementType, property);
            }
        } else if (ser instanceof ContextualSerializer) {
            // A serializer that already exists is contextualized for this property as well.
            ser = ((ContextualSerializer) ser).createContextual(provider, property);
        }
        // Returning this when nothing changed avoids a copy for every property. ser is compared by
        // identity, so a contextualized serializer that comes back as a new instance forces a call
        // to withResolved.
        if (ser == valueSer && property == this.property && this.typeSerializer == typeSer) {
            return this;
        }
        return withResolved(property, typeSer, ser);
    }

    /**
     * Writes only the elements. The array markers or the type wrapper come from serialize or
     * serializeWithType.
     */
    public abstract void serializeContents(T value, JsonGenerator jgen, SerializerProvider provider) throws IOException;

    @Override
    public final JsonNode getSchema(SerializerProvider provider, Type typeHint) throws JsonMappingException {
        // The element type comes from the hint's content type, or else from the single type
        // argument of a parameterized hint, or else from elementType. Example: a hint with two
        // type arguments and no content type falls back to elementType.
        ObjectNode docs = SerializerBase.createTypeNode("array", true);
        JavaType type = null;
        if (typeHint != null) {
            JavaType javaType = provider.constructType(typeHint);
            type = javaType.getContentType();
            if (type == null && (typeHint instanceof ParameterizedType)) {
                Type[] typeArgs = ((ParameterizedType) typeHint).getActualTypeArguments();
                if (typeArgs.length == 1) {
                    type = provider.constructType(typeArgs[0]);
                }
            }
        }
        if (type == null && this.elementType != null) {
            type = this.elementType;
        }
        if (type != null) {
            JsonNode itemDoc = null;
            // Object elements skip the serializer lookup and get the default schema node.
            if (type.getRawClass() != Object.class) {
                JsonSerializer<Object> ser = provider.findValueSerializer(type, this.property);
                if (ser instanceof SchemaAware) {
                    itemDoc = ((SchemaAware) ser).getSchema(provider, null);
                }
            }
            // The default node is also used when the element serializer is not SchemaAware.
            if (itemDoc == null) {
                itemDoc = JsonSchema.getDefaultSchemaNode();
            }
            // With no element type known at all, the schema has no items entry.
            docs.put("items", itemDoc);
        }
        return docs;
    }

    public final void e(JavaType javaType) {
        throw null;
    }
}
