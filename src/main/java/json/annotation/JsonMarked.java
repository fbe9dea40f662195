package json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime marker annotation for types.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@com.fasterxml.jackson.annotation.JacksonAnnotation
public @interface JsonMarked {
}
