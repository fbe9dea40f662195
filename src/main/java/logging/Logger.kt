package logging

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * The app's static logging facade over android.util.Log.
 *
 * Output is written only while [enabled] is on; the switch is flipped at run time, e.g. by
 * StartupService's receiver on the "com.dalsaria.launcher.log.switch" broadcast (extra isPrint),
 * which reaches it under its other name [IS_LOG_SWITCH], or by setEnabled. Uncaught coroutine
 * failures from [createContext] are always written.
 */
object Logger {

    private const val DEFAULT_TAG = "Logger"

    /** On/off switch for all output. */
    @JvmField
    @Volatile
    var enabled: Boolean = false

    /** The same switch as [enabled], under the name the log-switch broadcast receiver uses. */
    @JvmStatic
    var IS_LOG_SWITCH: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun log(tag: String?, msg: String?) {
        if (enabled) Log.d(tag ?: DEFAULT_TAG, msg.toString())
    }

    @JvmStatic
    fun log(msg: String?) = log(DEFAULT_TAG, msg)

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        if (enabled) Log.d(tag ?: DEFAULT_TAG, msg.toString())
    }

    @JvmStatic
    fun d(msg: String?) = d(DEFAULT_TAG, msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun debugLog(tag: String?, msg: String?) = d(tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        if (enabled) Log.i(tag ?: DEFAULT_TAG, msg.toString())
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) = i(tag, msg)

    @JvmStatic
    fun info(msg: String?) = i(DEFAULT_TAG, msg)

    /** Plain (verbose-level) trace output. */
    @JvmStatic
    fun n(tag: String?, msg: String?) {
        if (enabled) Log.v(tag ?: DEFAULT_TAG, msg.toString())
    }

    @JvmStatic
    fun error(tag: String?, msg: String?) {
        if (enabled) Log.e(tag ?: DEFAULT_TAG, msg.toString())
    }

    @JvmStatic
    fun e(msg: String?) {
        if (enabled) Log.e(DEFAULT_TAG, msg.toString())
    }

    /** True for a null or empty collection. */
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    /**
     * A context for a long-lived coroutine scope: a SupervisorJob, so one failed child does not cancel
     * the others, and a handler that logs uncaught failures instead of crashing.
     */
    @JvmStatic
    fun createContext(): CoroutineContext =
        SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
            Log.e(DEFAULT_TAG, "uncaught coroutine failure", throwable)
        }
}
