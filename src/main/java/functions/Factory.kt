package functions

/**
 * A value producer `() -> T` (lazy initialisers and no-argument callbacks).
 */
fun interface Factory<out T> {
    operator fun invoke(): T
}
