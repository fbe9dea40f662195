package provider

import android.net.Uri

/**
 * Reads the URIs of the remote-preferences provider of [authority]:
 * content://authority/prefName[/key].
 */
class EventTracker(private val authority: String) {

    /**
     * The preference file ([path], "" when the URI names none) and, for a single preference, its [key].
     */
    class Selector(val path: String, val key: String?)

    fun parseUri(uri: Uri): Selector {
        if (authority != uri.authority) {
            throw IllegalArgumentException("Unknown authority: " + uri.authority)
        }
        val segments = uri.pathSegments
        if (segments.size > 2) {
            throw IllegalArgumentException("Invalid URI: $uri")
        }
        return Selector(segments.getOrNull(0) ?: "", segments.getOrNull(1))
    }
}
