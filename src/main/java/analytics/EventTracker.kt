package analytics

import com.blankj.utilcode.util.Utils
import com.umeng.analytics.MobclickAgent
import logging.Logger

/**
 * Tracks UI events: each call builds the event (an id plus string key/value pairs) and hands it to
 * Umeng's MobclickAgent.
 */
class EventTracker private constructor() {

    /** Sends [eventId] with the given key/value pairs. */
    fun track(eventId: String, vararg params: Pair<String, String>) {
        send(eventId, params)
    }

    /** Same as the vararg form, for callers that already hold the pairs in an array. */
    @JvmName("trackArray")
    fun track(eventId: String, params: Array<out Pair<String, String>>) {
        send(eventId, params)
    }

    fun trackEvent(eventId: String, vararg params: Pair<String, String>) {
        send(eventId, params)
    }

    fun onEvent(eventId: String, vararg params: Pair<String, String>) {
        send(eventId, params)
    }

    /** A click on the element named [name]; the name is the event id. */
    fun trackClick(name: String) {
        send(name, emptyArray())
    }

    /**
     * The USB (wired) cast switch: [status] is "on"/"off", [action] is "jump" when turning it on
     * leads to the purchase screen, otherwise "click".
     */
    fun trackUsbCastSwitch(status: String, action: String) {
        send(EVENT_USB_CAST_SWITCH, arrayOf("status" to status, "action" to action))
    }

    private fun send(eventId: String, params: Array<out Pair<String, String>>) {
        Logger.d(TAG, "event: $eventId ${params.joinToString()}")
        val context = Utils.getApp()
        if (params.isEmpty()) {
            MobclickAgent.onEvent(context, eventId)
        } else {
            val map = HashMap<String, String>(params.size)
            for ((key, value) in params) {
                map[key] = value
            }
            MobclickAgent.onEvent(context, eventId, map)
        }
    }

    companion object {
        private const val TAG = "EventTracker"
        private const val EVENT_USB_CAST_SWITCH = "usb_cast_switch"

        private val INSTANCE by lazy { EventTracker() }

        @JvmStatic
        fun getInstance(): EventTracker = INSTANCE

        @JvmStatic
        fun instance(): EventTracker = INSTANCE
    }
}
