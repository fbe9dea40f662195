/*
 * Runtime-visible type-level annotation that gives a root element an optional local name and
 * namespace.
 */
package xmlmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface XmlRootElement {
    String localName() default "";
    String namespace() default "";
}
