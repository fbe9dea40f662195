package app.random.base

/**
 * Per-thread [java.util.Random]: each thread gets its own generator on first use.
 */
internal class ThreadLocalStorage : ThreadLocal<java.util.Random>() {
    override fun initialValue(): java.util.Random = java.util.Random()
}
