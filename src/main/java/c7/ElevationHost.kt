package c7

/**
 * A drawable-like host whose elevation overlay depends on the summed elevation of the view's
 * ancestors; it redraws through invalidate.
 */
abstract class ElevationHost {
    val config = Config()

    abstract fun invalidate()

    class Config {
        var overlay: Overlay? = null
        var elevation = 0f
    }

    class Overlay(val enabled: Boolean)
}
