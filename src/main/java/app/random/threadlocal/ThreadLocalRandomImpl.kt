/*
 * Routes kotlin.random.Random calls to the calling thread's ThreadLocalRandom, so each thread
 * draws from its own generator.
 */
package app.random.threadlocal

import app.random.base.DelegatingRandom
import java.util.concurrent.ThreadLocalRandom

/**
 * Implementation of [Random] with [ThreadLocalRandom] as a backend.
 */
internal class ThreadLocalRandomImpl : DelegatingRandom() {
    /**
     * Fetched on every call rather than stored, because current() returns the generator for
     * whichever thread calls.
     */
    override val impl: java.util.Random
        get() = ThreadLocalRandom.current()

    /**
     * Ranged calls go straight to ThreadLocalRandom's own bounded methods instead of the base
     * class defaults.
     */
    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }
}
