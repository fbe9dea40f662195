package functions

/**
 * A one-argument function `(P) -> R` used for callbacks.
 */
fun interface Function1<in P, out R> {
    operator fun invoke(p: P): R
}
