package app.random.base

import kotlin.random.Random

/**
 * Delegate for [java.util.Random].
 */
abstract class DelegatingRandom : Random() {

    /**
     * Backing generator that every call is delegated to.
     */
    abstract val impl: java.util.Random

    // Upper bitCount bits of a random int; 0 when bitCount is 0.
    final override fun nextBits(bitCount: Int): Int =
        (impl.nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    /**
     * Every method calls impl again, so a getter that returns a per-thread generator gives each
     * thread its own.
     */
    final override fun nextInt(): Int = impl.nextInt()

    /**
     * until must be positive; java.util.Random throws IllegalArgumentException otherwise.
     */
    final override fun nextInt(until: Int): Int = impl.nextInt(until)

    final override fun nextBoolean(): Boolean = impl.nextBoolean()

    /**
     * Fills the array in place and returns the same array.
     */
    final override fun nextBytes(array: ByteArray): ByteArray {
        impl.nextBytes(array)
        return array
    }

    final override fun nextDouble(): Double = impl.nextDouble()

    final override fun nextFloat(): Float = impl.nextFloat()

    final override fun nextLong(): Long = impl.nextLong()
}
