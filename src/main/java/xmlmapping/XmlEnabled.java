/*
 * Runtime-visible boolean flag for fields and methods that defaults to true and is read through
 * reflection.
 */
package xmlmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface XmlEnabled {
    boolean value() default true;
}
