/*
 * Resolves the app's channel name once and caches it. getChannel reads the file at the installed
 * package's sourceDir through readChannelInfo, and the other two overrides derive from getChannel.
 * readChannelInfo parses the data ViewUtils.readFile returns as a JSON object, copies every key
 * into a map, then splits off "channel" from the remaining extra entries.
 */
package app.helper

import android.content.Context
import android.text.TextUtils
import app.common.util.ChannelManager
import channel.ChannelInfo
import java.io.File
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import utils.ViewUtils

class ChannelProvider(private val context: Context) : ChannelManager.Channel {

    /**
     * Null until the first getChannel call; afterwards it holds a non-empty value, so later calls
     * skip the file lookup.
     */
    private var cachedChannel: String? = null

    override fun getChannel(): String {
        if (cachedChannel == null) {
            // Starts empty, so the lookup branch below always runs on the first call.
            var channel: String? = ""
            if (TextUtils.isEmpty(channel)) {
                var sourceDir: String? = null
                // Any failure reading applicationInfo leaves sourceDir null, which skips the file
                // read and ends in the default name.
                try {
                    sourceDir = context.applicationInfo?.sourceDir
                } catch (ignored: Throwable) {
                }

                var channelInfo: ChannelInfo? = null
                if (!TextUtils.isEmpty(sourceDir)) {
                    channelInfo = readChannelInfo(File(sourceDir!!))
                }
                channel = channelInfo?.channel
            }
            val finalChannel = channel
            // When no channel was found, a fixed default name is cached instead, so getChannel
            // never returns an empty string.
            cachedChannel = if (TextUtils.isEmpty(finalChannel)) "Northwind" else finalChannel
        }
        return cachedChannel!!
    }

    override fun isOsChannel(): Boolean {
        // Lowercasing with Locale.ROOT makes the check case-insensitive, so "OS" or "Os" also
        // count.
        return "os" == getChannel().lowercase(Locale.ROOT)
    }

    override fun getChannelName(): String {
        return getChannel()
    }

    private fun readChannelInfo(sourceFile: File): ChannelInfo? {
        // Only JSONException is caught; a null result from readFile also yields a null map and so
        // a null ChannelInfo.
        val extraInfoMap: MutableMap<String, String>? =
            try {
                val fileData = ViewUtils.readFile(sourceFile)
                if (fileData != null) {
                    val jsonObject = JSONObject(fileData)
                    val keyIterator = jsonObject.keys()
                    val extraInfo = HashMap<String,String>()
                    while (keyIterator.hasNext()) {
                        val key = keyIterator.next().toString()
                        // getString turns non-string values into text, so a value of 5 is stored
                        // as "5".
                        val value = jsonObject.getString(key)
                        extraInfo[key] = value
                    }
                    extraInfo
                }else{
                    null
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                null
            }

        if (extraInfoMap != null) {
            val channel = extraInfoMap["channel"]
            // Removing the key leaves only the other entries as extra info; a missing key gives a
            // null channel, which getChannel replaces with the default.
            extraInfoMap.remove("channel")
            return ChannelInfo(channel, extraInfoMap)
        }

        return null
    }

}
