/*
 * Caches device identifiers used as request parameters; each is computed once on first access and
 * then reused. Failed MAC or device id lookups yield an empty string, which CommonParamsProvider
 * drops as blank.
 */
package com.dalsaria.screencast.user

import app.common.util.ChannelManager
import app.util3.DeviceIdentifier
import com.blankj.utilcode.util.Utils
import kotlinx.coroutines.b0_2

object DeviceInfo2 {

    val TAG: String = DeviceInfo2::class.java.simpleName

    // Prefers the ethernet MAC, falling back to the local MAC when it is blank or invalid.
    val macAddress: String by lazy {
        try {
            val ethernetMac = b0_2.a.g()
            if (ethernetMac.isNotBlank() && b0_2.a.c(ethernetMac)) {
                ethernetMac
            } else {
                b0_2.a.a()
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Any exception is swallowed, and the empty result stays cached for the rest of the process.
     */
    val deviceId: String by lazy {
        try {
            DeviceIdentifier.getDeviceId(Utils.getApp())
        } catch (e: Exception) {
            ""
        }
    }

    val channel: String by lazy {
        // A null manager and a null channel both fall back to an empty string.
        ChannelManager.getInstance()?.getChannel() ?: ""
    }

    val romvercode: String by lazy {
        // This lookup is not wrapped in try, so an exception reaches the caller, and lazy retries
        // the lookup on the next access.
        b0_2.g("ro.product.rom.romvercode", "0")
    }
}
