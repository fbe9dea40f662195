/*
 * Holds the shared state of one SSDP search that FriendlyNameCallback reads and updates: the
 * searching flag, listener, synchronized list of pending calls, and timing for isAlive.
 */
package app.net2

import app.search.SearchListener
import okhttp3.Call
import java.util.Collections
import java.util.Locale

class SsdpSearcher {
    @Volatile var searching = false
    var timeoutMillis: Long = 0
    /**
     * isAlive stays false while this is 0.
     */
    var lastSeenTime: Long = 0
    var listener: SearchListener? = null
    val tag = SsdpSearcher::class.simpleName
    val calls: MutableList<Call> = Collections.synchronizedList(mutableListOf())

    companion object {
        fun parseLocation(message: String): String? {
            message.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                .forEach { line ->
                    if (line.lowercase(Locale.ROOT).startsWith("location")) {
                        val index = line.indexOf("http://")
                        if (index > 0) {
                            return line.substring(index)
                        }
                    }
                }

            return null
        }
    }

    // True while a search runs and the last result is younger than the timeout
    val isAlive: Boolean
        get() = (searching) && lastSeenTime != 0L && System.currentTimeMillis() - lastSeenTime < timeoutMillis
}
