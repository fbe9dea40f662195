/*
 * Runtime annotation, marked for Jackson, naming the TypeResolverBuilder class to use for an
 * annotated type or annotation.
 */
package json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
@com.fasterxml.jackson.annotation.JacksonAnnotation
public @interface JsonTypeResolver
{
    public Class<? extends com.fasterxml.jackson.databind.jsontype.TypeResolverBuilder<?>> value();
}
