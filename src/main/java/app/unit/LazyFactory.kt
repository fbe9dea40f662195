package app.unit

import functions.Factory
import kotlin.LazyThreadSafetyMode

/**
 * Creates a new instance of the [LazyHolder] that uses the specified initialization function [initializer]
 * and the thread-safety mode specified by [mode].
 */
public fun <T> createLazy(mode: LazyThreadSafetyMode, initializer: Factory<T>): kotlin.Lazy<T> =
        when (mode) {
            // SYNCHRONIZED runs the initializer at most once per successful initialization, under
            // a lock.
            LazyThreadSafetyMode.SYNCHRONIZED -> Lazy(initializer)
            // PUBLICATION may run the initializer on several threads, and the first stored result
            // wins.
            LazyThreadSafetyMode.PUBLICATION -> LockFreeLazy(initializer)
            LazyThreadSafetyMode.NONE -> lazy(LazyThreadSafetyMode.NONE, initializer::invoke)
        }

/**
 * Creates a new instance of the [Lazy] that uses the specified initialization function [initializer].
 * The initializer runs while holding the instance's lock.
 */
public fun <T> createSynchronizedLazy(initializer: Factory<T>): Lazy<T> = Lazy(initializer)

object LazyFactory {
    /** Same as [createSynchronizedLazy]. */
    fun <T> create(initializer: Factory<T>): kotlin.Lazy<T> = Lazy(initializer)
}
