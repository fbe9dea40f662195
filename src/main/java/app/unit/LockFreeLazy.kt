package app.unit

import functions.Factory
import sentinel.uninitializedValue
import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

// Lazy value whose initializer may run more than once; the first value stored wins.
class LockFreeLazy<out T>(initializer: Factory<T>)
    : kotlin.Lazy<T>, Serializable {

    companion object {
        val valueUpdater = AtomicReferenceFieldUpdater.newUpdater(
                LockFreeLazy::class.java,
                Any::class.java,
                "_value")
    }

    @Volatile private var initializer: Factory<T>? = initializer
    @Volatile private var _value: Any? = uninitializedValue
    private val finalValue: Any? = uninitializedValue

    override val value: T
        get() {
            val value = _value
            if (value !== uninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return value as T
            }

            val initializerValue = initializer
            // if we see null in initializer here, it means that the value is already set by another thread
            if (initializerValue != null) {
                val newValue = initializerValue()
                // Only the thread that wins the swap from uninitializedValue clears the
                // initializer. The others drop their result.
                if (valueUpdater.compareAndSet(this, uninitializedValue, newValue)) {
                    initializer = null
                    return newValue
                }
            }
            // The compare-and-set failed, so another thread has already stored the value that
            // every caller must see.
            @Suppress("UNCHECKED_CAST")
            return _value as T
        }

    override fun isInitialized(): Boolean = _value !== uninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serializing forces initialization and writes only the computed value, not the initializer.
     */
    private fun writeReplace(): Any = lazyOf(value)
}
