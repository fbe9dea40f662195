/*
 * Handles the description XML fetched for one discovered device. It stores the friendlyName text
 * into deviceInfo and removes the call from the owner's pending list. It reports the device while
 * the owner is searching, and ends the "dlna" search once the owner is not alive and no calls
 * remain.
 */
package app.net2

import android.text.TextUtils
import app.util.DisplayUtils
import com.dalsaria.screencast.castdiagnosis.common.DeviceInfo
import okhttp3.Call
import java.util.regex.Pattern

class FriendlyNameCallback(
    private val owner: SsdpSearcher,
    private val tag: String,
    private val deviceInfo: DeviceInfo
) : ResponseCallback {

    override fun onResponse(call: Call?, xml: String?) {
        if (xml == null) {
            DisplayUtils.log(owner.tag, tag + "desc null , ssdp msg:")
        }

        if (xml != null && xml.trim().isNotEmpty()) {
            val name = parseFriendlyName(xml, "friendlyName")
            deviceInfo.setName(name)
            DisplayUtils.log(owner.tag, name + "desc:friendlyName:")
        }

        // Removal runs even when xml is null, so a failed fetch still counts toward ending the
        // search.
        owner.calls.remove(call)
        if (owner.searching) owner.listener?.onDeviceFound(deviceInfo)

        if (!owner.isAlive) {
            if (owner.calls.size == 0) owner.listener?.onSearchEnd("dlna")
        }
    }

    private fun parseFriendlyName(xml: String?, tag: String): String? {
        return if (TextUtils.isEmpty(xml)
            || TextUtils.isEmpty(tag)
        ) {
            null
        } else try {
            val pattern =
                Pattern.compile("(?:<" + tag + ">)" + "((.*))" + "(?:</" + tag + ">)")
            val matcher = pattern.matcher(xml)
            // With two capture groups, groupCount is always 2; for
            // <friendlyName>TV</friendlyName>, group 1 is TV.
            if (matcher.find() && matcher.groupCount() == 2) matcher.group(1) else null
        } catch (e: Exception) {
            null
        }
    }
}
