/*
 * Runtime-visible hint on a field or method that names an enclosing wrapper element, with
 * useWrapping on by default.
 */
package xmlmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface XmlElementWrapper {
    String localName() default "";
    String namespace() default "";
    boolean useWrapping() default true;
}
