package mirror

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import app.util.ScreencastPrefs
import com.dalsaria.screencast.startup.AutoNameCallback
import logging.Logger

/**
 * Chooses the name the receiver advertises: the custom name when the user set one
 * (prefs auto_name_custom_name_enable / auto_name_custom_name), otherwise the automatic name kept
 * in pref device_name. The chosen name goes to [onNameReady]; all work runs on the main looper.
 */
class AutoNameManager private constructor() {
    val tag = "AutoNameManager"
    val msgRename = 1
    val msgTimeout = 2
    val msgUseCustom = 3

    /**
     * Longest wait for an automatic rename before the current name is used anyway.
     */
    val timeoutMillis = 5000L

    /**
     * Set when the name has to be worked out again (restore default name, new custom name).
     */
    @Volatile
    var needRename = true

    var onNameReady: AutoNameCallback? = null

    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                msgRename -> {
                    removeMessages(msgTimeout)
                    val name = automaticName()
                    Logger.log(tag, "rename: $name")
                    needRename = false
                    deliver(name)
                }
                msgTimeout -> {
                    // The rename did not answer in time: go on with the name we have.
                    Logger.log(tag, "rename timeout")
                    deliver(automaticName())
                }
                msgUseCustom -> {
                    val customEnabled = ScreencastPrefs.getBoolean("auto_name_custom_name_enable", false)
                    val custom = if (customEnabled) ScreencastPrefs.getString("screencast", "auto_name_custom_name", null) else null
                    needRename = false
                    deliver(if (!TextUtils.isEmpty(custom)) custom!! else automaticName())
                }
            }
        }
    }

    /**
     * The automatic name saved earlier, or the device model when none was saved yet (it is then
     * saved, so the name stays the same from one start to the next).
     */
    fun automaticName(): String {
        val saved = ScreencastPrefs.getString("screencast", "device_name", null)
        if (!TextUtils.isEmpty(saved)) {
            return saved!!
        }
        val name = Build.MODEL ?: "TV"
        ScreencastPrefs.putScreencastString("device_name", name)
        return name
    }

    private fun deliver(name: String) {
        Logger.log(tag, "name ready: $name")
        onNameReady?.onNameReady(name)
    }

    companion object {
        @JvmStatic
        val instance: Lazy<AutoNameManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AutoNameManager() }
    }
}
