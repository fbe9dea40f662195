package q7

/**
 * Names the JSON key under which a report field is written; analytics.EventTracker.report reads it
 * when it serializes a report bean.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class b_2(val value: String)
