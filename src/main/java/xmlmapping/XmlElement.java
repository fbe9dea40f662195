/*
 * Runtime-visible hint that marks a field, method or parameter as an XML element, or as an
 * attribute when isAttribute is true.
 */
package xmlmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface XmlElement {
    String localName() default "";
    String namespace() default "";
    boolean isAttribute() default false;
}
