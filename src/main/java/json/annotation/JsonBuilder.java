package json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the build method and the with-method prefix of a builder type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.ANNOTATION_TYPE, ElementType.TYPE })
@com.fasterxml.jackson.annotation.JacksonAnnotation
public @interface JsonBuilder
{
    /**
     * Prefix of the builder's with-methods; defaults to "with".
     */
	String withPrefix() default "with";

	/**
	 * Name of the method that builds the value; defaults to "build".
	 */
    String buildMethodName() default "build";

    /**
     * Holds the values read from a {@link JsonBuilder} annotation.
     */
    public final static class BuilderSettings
    {
    	/**
    	 * Both values are fixed at construction, so callers need not read the annotation again.
    	 */
    	public final String withPrefix;
    	public final String buildMethodName;

        /**
         * Copies both settings from src, which must not be null.
         */
        public BuilderSettings(JsonBuilder src) {
            buildMethodName = src.buildMethodName();
            withPrefix = src.withPrefix();
        }
    }
}
