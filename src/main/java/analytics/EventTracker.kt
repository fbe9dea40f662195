package analytics

import com.blankj.utilcode.util.Utils
import com.dalsaria.screencast.common.statistics.CastReportBean
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.umeng.analytics.MobclickAgent
import logging.Logger
import q7.b_2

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

    /**
     * Sends a cast report (a finished or replaced cast) as the event "dbtp_phone_cast": every field
     * of the bean becomes one parameter, keyed by its q7.b_2 name when it has one. Null is ignored.
     */
    fun report(report: CastReportBean?) {
        if (report == null) {
            return
        }
        val json = reportGson.toJsonTree(report).asJsonObject
        val params = json.entrySet().map { (key, value) ->
            key to if (value.isJsonPrimitive) value.asString else value.toString()
        }
        send(EVENT_CAST_REPORT, params.toTypedArray())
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
        private const val EVENT_CAST_REPORT = "dbtp_phone_cast"

        /** Writes report fields under their q7.b_2 names; transient fields are left out. */
        private val reportGson: Gson = GsonBuilder()
            .setFieldNamingStrategy { field -> field.getAnnotation(b_2::class.java)?.value ?: field.name }
            .create()

        private val INSTANCE by lazy { EventTracker() }

        @JvmStatic
        fun getInstance(): EventTracker = INSTANCE

        @JvmStatic
        fun instance(): EventTracker = INSTANCE
    }
}
