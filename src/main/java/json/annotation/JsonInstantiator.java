/*
 * Runtime annotation, recognised by Jackson through its JacksonAnnotation meta-annotation, naming
 * the ValueInstantiator class for an annotated type or annotation.
 */
package json.annotation;

import com.fasterxml.jackson.databind.deser.ValueInstantiator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
@com.fasterxml.jackson.annotation.JacksonAnnotation
public @interface JsonInstantiator
{
    public Class<? extends ValueInstantiator> value();
}
