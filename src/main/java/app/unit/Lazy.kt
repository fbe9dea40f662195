/*
 * Computes a value on first read using double-checked locking. A volatile field starts at the
 * uninitializedValue sentinel and is read without the lock once set. Otherwise the initializer
 * runs inside synchronized(lock) and is then dropped.
 */
package app.unit

import functions.Factory
import sentinel.uninitializedValue
import java.io.Serializable

// Lazy value whose initializer runs once while holding [lock].
class Lazy<out T>(initializer: Factory<T>, lock: Any? = null)
    : kotlin.Lazy<T>, Serializable {
    private var initializer: Factory<T>? = initializer
    @Volatile private var _value: Any? = uninitializedValue
    /**
     * With no lock given, the instance itself is the monitor.
     */
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== uninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                // The second check under the lock lets a thread that lost the race reuse the
                // stored value instead of running the initializer again.
                val _v2 = _value
                if (_v2 !== uninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                }
                else {
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Cleared only after the value is stored, so a second call of initializer!! is
                    // never reached and its captures can be collected.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== uninitializedValue

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serialization forces initialization and writes a plain lazyOf holding the value.
     */
    private fun writeReplace(): Any = lazyOf(value)
}
