package util

import com.blankj.utilcode.util.NetworkUtils

/**
 * The cached network type, shared with [app.util.NetworkState] (the network receiver clears it
 * there on every change).
 */
object NetworkState {
    var networkType: NetworkUtils.NetworkType?
        get() = app.util.NetworkState.networkType
        set(value) {
            app.util.NetworkState.networkType = value
        }
}
