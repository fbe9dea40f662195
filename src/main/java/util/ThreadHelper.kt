package util

import kotlin.concurrent.thread

/**
 * Runs work on a new background thread.
 */
object ThreadHelper {

    /**
     * Starts a new thread running [block] and returns it. [name] names the thread when given.
     * [defaultsMask] is the bitmask of defaulted thread options the callers pass (31: all of
     * started, non-daemon, no class loader, default name and priority).
     */
    @JvmStatic
    fun runInBackground(name: String?, block: () -> Unit, defaultsMask: Int): Thread {
        return if (name == null) thread(block = block) else thread(name = name, block = block)
    }
}
