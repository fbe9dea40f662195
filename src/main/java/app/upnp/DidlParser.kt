/*
 * Regex helpers for DIDL metadata strings: tag-name constants for common fields, a decoder for
 * decimal numeric character references, and an extractor returning the text between a tag's
 * opening and closing markers.
 */
package app.upnp

import android.text.TextUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

object DidlParser {
    const val TITLE_TAG: String = "dc:title"
    const val CREATOR_TAG: String = "dc:creator"
    const val ARTIST_TAG: String = "upnp:artist"
    const val ALBUM_TAG: String = "upnp:album"
    const val ALBUM_ART_TAG: String = "upnp:albumArtURI"

    /**
     * Decodes numeric character references in an xml string
     *
     */
    fun decodeHtmlEntities(html: String?): String? {
        if (html == null) return null
        return try {
            // Each match is replaced by the character with that decimal code, so "a&#38;b" becomes
            // "a&b"; quoteReplacement keeps a resulting $ or \ literal. An empty reference "&#;"
            // makes toInt throw, and the catch then returns null for the whole input.
            val m = Pattern.compile("&#\\d*;").matcher(html)
            var decoded = false
            val p = StringBuffer()
            while (m.find()) {
                val group = m.group(0)
                m.appendReplacement(p, Matcher.quoteReplacement(group.replace("(&#)|;".toRegex(), "").toInt().toChar().toString()))
                decoded = true
            }
            // With no match the original string is returned unchanged.
            if (decoded) {
                m.appendTail(p)
                return p.toString()
            }
            html
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Extracts tag from DIDL xml string
     *
     */
    fun extractTag(didl: String?, tag: String?): String? {
        if (TextUtils.isEmpty(didl) || TextUtils.isEmpty(tag)) return null
        try {
            // The tag is inserted into the pattern unescaped. ".*" is greedy and stops at line
            // breaks, so "<dc:title>A</dc:title><dc:title>B</dc:title>" yields
            // "A</dc:title><dc:title>B"; the nested groups make groupCount 2, and group 1 is the
            // content.
            val p = Pattern.compile("(?:<$tag>)((.*))(?:</$tag>)")
            val m = p.matcher(didl)
            return if (m.find() && m.groupCount() == 2) m.group(1) else null
        } catch (e: Exception) {
        }
        return null
    }
}
