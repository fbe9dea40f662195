/*
 * Groups unrelated helpers in one class. It builds a policy-driven cache store, constructs
 * concurrent sorted maps for Gson and forwards logger calls to android.util.Log. Its companion
 * builds the recording notification, creates state flows with null replaced by a marker, and
 * escapes bytes as C string text.
 */
package app.report

import analytics.Analytics
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import cache.CacheFactory
import com.dalsaria.screencast.common.R
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.gson.internal.ObjectConstructor
import kotlinx.coroutines.flow.StateFlowImpl
import kotlinx.coroutines.internal.Symbol
import app.log.Logger
import memory.MemoryMap
import policy.DefaultPolicy
import policy.PolicyConfig
import policy.PolicyListener
import policyapi.Policy
import sentinel.nullMarker
import store.CacheStore
import java.util.concurrent.ConcurrentSkipListMap

class NotificationUtil : CacheFactory, ObjectConstructor<Any>, Logger {

    /**
     * Each call builds a fresh CacheStore over a new MemoryMap; the DefaultPolicy gets its
     * PolicyListener before it is handed to the store.
     */
    override fun createCache(): Any {
        val policy: Policy = DefaultPolicy()
        policy.listener = PolicyListener()
        return CacheStore(MemoryMap(), PolicyConfig(Analytics.config), policy)
    }

    /**
     * Gson calls this to create map instances; the skip-list map keeps keys sorted and rejects
     * null keys and values.
     */
    override fun construct(): Any =
        ConcurrentSkipListMap<Any, Any>()

    override fun error(msg: String?, tr: Throwable?) {
        Log.e(TAG, msg, tr)
    }

    override fun debug(tag: String?, msg: String) {
        Log.e(tag, msg)
    }


    override fun info(tag: String?, msg: String) {
        Log.d(tag, msg)
    }

    companion object {

        private const val TAG = "b"


        @JvmField
        var logTag: String = ""

        @JvmField
        val NONE = Symbol("NONE")

        @JvmField
        val PENDING = Symbol("PENDING")

        @JvmField
        val CONDITION_FALSE = Symbol("CONDITION_FALSE")

        @JvmStatic
        fun buildNotification(context: Context, iconRes: Int): Notification {
            var context = context
            context = context.applicationContext
            // Notification channels exist only from API 26. Below that, the channel_record id
            // passed to the builder is ignored by NotificationCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = "Record Screen"
                val mNotificationManager = context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channel = NotificationChannel(
                        "channel_record", name,
                        NotificationManager.IMPORTANCE_DEFAULT)
                channel.description = "Record Screen Notification"

                // Configure the notification channel.
                channel.enableVibration(false)
                channel.setShowBadge(false)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                mNotificationManager.createNotificationChannel(channel)
            }
            var builder: NotificationCompat.Builder? = null
            builder = NotificationCompat.Builder(context, "channel_record")
            val notification: Notification

            builder.setSmallIcon(iconRes)
                    .setDefaults(Notification.DEFAULT_ALL)
            builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            builder.setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

            val notificationContentTitle = context.resources.getString(R.string.notification_content_title)
            builder.setContentTitle(notificationContentTitle)
                    .setContentText(null)
            notification = builder.build()
            // OR-ed into the flags build() already set, so the user's clear-all does not remove
            // the notification while it is shown.
            notification.flags =
                    notification.flags or Notification.FLAG_FOREGROUND_SERVICE or Notification.FLAG_NO_CLEAR
            return notification
        }

        /**
         * A null initial value is stored as nullMarker instead of null, so newStateFlow(null)
         * starts at nullMarker and callers must map it back.
         */
        @JvmStatic
        fun newStateFlow(value: Any?): StateFlowImpl<Any> = StateFlowImpl(if (value == null) nullMarker else value)

        /**
         * Escapes bytes in the format used for C string literals.  All bytes that are not printable
         * 7-bit ASCII characters are escaped, as well as backslash, single-quote, and double-quote
         * characters.  Characters for which no short-hand escape sequence is defined are escaped
         * using 3-digit octal sequences.
         */
        @JvmStatic
        fun escapeBytes(input: ByteString): String {
            // The initial capacity equals the input size, and escapes only make the output longer,
            // so it is a lower bound.
            val builder = StringBuilder(input.size())
            for (i in 0 until input.size()) {
                // byteAt gives a signed byte, so 0x80 to 0xff arrive as -128 to -1. They fail the
                // printable range check and take the octal branch.
                val b = input.byteAt(i).toInt()
                when (b) {
                    // Control bytes with a C short-hand get it, and quotes and backslash are
                    // escaped, so the output can sit inside either quote style.
                    0x07 -> builder.append("\\a")
                    '\b'.code -> builder.append("\\b")
                    '\t'.code -> builder.append("\\t")
                    '\n'.code -> builder.append("\\n")
                    0x0b -> builder.append("\\v")
                    '\r'.code -> builder.append("\\r")
                    0x0c -> builder.append("\\f")
                    '\''.code -> builder.append("\\\'")
                    '\"'.code -> builder.append("\\\"")
                    '\\'.code -> builder.append("\\\\")
                    else -> {
                        // Only ASCII characters between 0x20 (space) and 0x7e (tilde) are printable.  Other
                        // byte values must be escaped.
                        if (b >= 0x20 && b <= 0x7e) {
                            builder.append(b.toChar())
                        } else {
                            builder.append('\\')
                            // The masks keep only the low 8 bits of a negative b. For byte 0xC8 (b
                            // = -56), (b ushr 6) and 3 = 3, (b ushr 3) and 7 = 1 and b and 7 = 0,
                            // giving \310; 0x30 is the digit zero.
                            builder.append((0x30 + (b ushr 6 and 3)).toChar())
                            builder.append((0x30 + (b ushr 3 and 7)).toChar())
                            builder.append((0x30 + (b and 7)).toChar())
                        }
                    }
                }
            }
            return builder.toString()
        }
    }
}
