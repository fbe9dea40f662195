package json.annotation;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the {@link PropertyNamingStrategy} class to use for the annotated type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
@com.fasterxml.jackson.annotation.JacksonAnnotation
public @interface JsonNamingStrategy
{
    /**
     * {@link PropertyNamingStrategy} implementation class
     * to use.
     */
    public Class<? extends PropertyNamingStrategy> value();
}
