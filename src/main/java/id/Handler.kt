package id

/**
 * The view side of an ad request queue; binder fills its views with the ad data.
 */
open class Handler {
    var binder: Any? = null
}
