package json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON name of a field, with alternate names accepted when reading (the shape of Gson's
 * SerializedName).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JsonField {
    /** The name used when writing and reading. */
    String value();

    /** Other names accepted when reading. */
    String[] alternate() default {};
}
