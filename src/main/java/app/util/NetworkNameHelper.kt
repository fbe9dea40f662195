/*
 * Maps a NetworkUtils network type to fixed user-facing labels. getNetworkName gives a short name
 * and uses the Wi-Fi SSID when it can be read. getNetworkDescription gives the cellular generation
 * or the Wi-Fi band instead. Both are stateless and query the application context's WifiManager on
 * each call. Errors while reading Wi-Fi data are printed and turned into generic labels rather
 * than thrown.
 */
package app.util

import android.Manifest
import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import app.compat.PermissionChecker
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NetworkUtils.NetworkType

object NetworkNameHelper {
    @JvmStatic
    fun getNetworkName(type: NetworkType, context: Context): String {
        // The when has no else branch and covers every NetworkType constant, so a new constant
        // must be handled here before this compiles.
        return when (type) {
            NetworkType.NETWORK_WIFI -> {
                var name: String? = null
                // without either permission on Android 9+, the SSID is taken from the configured networks
                if (Build.VERSION.SDK_INT >= 28 && (PermissionChecker.checkPermission(
                            context,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == -1 || PermissionChecker.checkPermission(
                            context,
                            Manifest.permission.ACCESS_WIFI_STATE
                        ) == -1)
                ) {
                    try {
                        val wifiManager = context.applicationContext
                            .getSystemService(Context.WIFI_SERVICE) as WifiManager?
                        if (wifiManager != null) {
                            val connectionInfo = wifiManager.connectionInfo
                            val networkId = connectionInfo.networkId
                            val configuredNetworks = wifiManager.configuredNetworks
                            if (configuredNetworks == null) {
                                name = "无线网络"
                            } else {
                                val networks = configuredNetworks
                                var i = 0
                                val j = configuredNetworks.size
                                // Scans every configured network. If several share the current
                                // networkId, the last one wins. If none matches, name stays null
                                // and becomes the generic label further down.
                                while (true) {
                                    if (i >= j) {
                                        break
                                    }
                                    val configuration = networks[i]
                                    if (configuration.networkId == networkId) {
                                        name = configuration.SSID
                                    }
                                    ++i
                                }
                            }
                        }
                        // Surrounding double quotes are stripped one end at a time, so
                        // "\"Office\"" becomes "Office\"" and then "Office".
                        if (name != null && name.startsWith("\"")) {
                            name = name.substring(1)
                        }
                        if (name != null && name.endsWith("\"")) {
                            name = name.substring(0, name.length - 1)
                        }
                    } catch (e: Exception) {
                        // Any exception from the Wi-Fi calls leaves an empty name, which the check
                        // below replaces with the generic label.
                        e.printStackTrace()
                        name = ""
                    }
                } else {
                    try {
                        name = NetworkUtils.getSSID()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        name = ""
                    }
                }

                // Null, empty and the "<unknown ssid>" placeholder all become the generic Wi-Fi
                // label, so this branch never returns an empty string.
                if (name == null || name == "<unknown ssid>" || TextUtils.isEmpty(name)) {
                    name = "无线网络"
                }
                name
            }

            NetworkType.NETWORK_2G, NetworkType.NETWORK_3G, NetworkType.NETWORK_4G, NetworkType.NETWORK_5G -> {
                "移动网络"
            }

            NetworkType.NETWORK_ETHERNET -> "有线网络"
            NetworkType.NETWORK_NO -> "无网络"
            NetworkType.NETWORK_UNKNOWN -> "未知网络"
        }
    }

    @JvmStatic
    fun getNetworkDescription(type: NetworkType, context: Context): String {
        return when (type) {
            NetworkType.NETWORK_WIFI -> {
                var wifiInfo: WifiInfo?
                try {
                    // If getting the manager or its connection info throws, wifiInfo is null and
                    // the result is plain "Wi-Fi".
                    val manager = context.applicationContext
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager
                    wifiInfo = manager.connectionInfo
                } catch (e: Exception) {
                    e.printStackTrace()
                    wifiInfo = null
                }
                if (wifiInfo != null) {
                    // Frequencies are in MHz. For example, 2437 falls in 2401..2499 and returns
                    // the 2.4G label, and 5180 falls in 4901..5899 and returns the 5G label.
                    // Anything outside both ranges, such as 5955, falls through to plain "Wi-Fi".
                    val is24G =
                        (wifiInfo.getFrequency() in 2401..2499)
                    val is5G =
                        (wifiInfo.getFrequency() in 4901..5899)
                    if (is24G) {
                        return "Wi-Fi 频段 2.4G"
                    } else if (is5G) {
                        return "Wi-Fi 频段 5G"
                    }
                }
                "Wi-Fi"
            }

            NetworkType.NETWORK_2G -> "移动网络 2G"
            NetworkType.NETWORK_3G -> "移动网络 3G"
            NetworkType.NETWORK_4G -> "移动网络 4G"
            NetworkType.NETWORK_5G -> "移动网络 5G"
            NetworkType.NETWORK_ETHERNET -> "有线网络"
            NetworkType.NETWORK_NO -> "无网络"
            NetworkType.NETWORK_UNKNOWN -> "未知网络"
        }
    }
}
