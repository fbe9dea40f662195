package app.util

import com.blankj.utilcode.util.NetworkUtils

/**
 * The last known network type; null until looked up, and cleared when the network changes.
 */
object NetworkState {
    @JvmField
    @Volatile
    var networkType: NetworkUtils.NetworkType? = null
}
