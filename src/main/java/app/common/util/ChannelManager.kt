package app.common.util

import android.content.Context
import android.content.pm.PackageManager
import app.util.BroadcastHelper
import java.util.Locale

/**
 * The distribution channel of this build, read once from the manifest meta-data
 * "euthenia_channel"; "Northwind" when it is missing or empty.
 */
object ChannelManager {

    /** A source of the channel name. */
    interface Channel {
        fun getChannel(): String
        fun isOsChannel(): Boolean
        fun getChannelName(): String
    }

    private const val META_CHANNEL = "euthenia_channel"
    private const val DEFAULT_CHANNEL = "Northwind"

    private class ManifestChannel(private val context: Context?) : Channel {
        @Volatile
        private var cached: String? = null

        override fun getChannel(): String {
            cached?.let { return it }
            var value: String? = null
            try {
                val ctx = context
                if (ctx != null) {
                    val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
                    value = info.metaData?.get(META_CHANNEL)?.toString()
                }
            } catch (ignored: Throwable) {
            }
            val resolved = if (value.isNullOrEmpty()) DEFAULT_CHANNEL else value
            cached = resolved
            return resolved
        }

        override fun isOsChannel(): Boolean = "os" == getChannel().lowercase(Locale.ROOT)

        override fun getChannelName(): String = getChannel()
    }

    private val channelSource: Channel by lazy { ManifestChannel(BroadcastHelper.context) }

    /** This object, for callers that go through an instance. */
    @get:JvmName("instanceRef")
    val instance: ChannelManager
        get() = this

    /** The channel source in use. */
    @JvmStatic
    fun getInstance(): Channel? = channelSource

    /** The channel name. */
    @JvmStatic
    fun getChannel(): String = channelSource.getChannel()

    /** Same as [getChannel]. */
    @JvmStatic
    fun currentChannel(): String = channelSource.getChannel()

    /**
     * Whether the help/feedback screens show the contact-us QR fetched for the channel instead of
     * the QR from the app config: every channel except the TV-OS ("os") one.
     */
    fun useContactQr(): Boolean = !channelSource.isOsChannel()

    /**
     * Whether the receiver starts without the user's agreement: only the TV-OS ("os") build,
     * whose agreement the system itself has taken.
     */
    fun isAgreementSkipped(): Boolean = channelSource.isOsChannel()
}
