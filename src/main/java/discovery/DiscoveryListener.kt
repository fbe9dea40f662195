package discovery

import com.dalsaria.screencast.castdiagnosis.common.DeviceInfo

/**
 * Events of one DNS-SD discovery run: started, each service found, an error, finished.
 */
interface DiscoveryListener {
    fun onDiscoveryStarted(type: String)
    fun onServiceFound(deviceInfo: DeviceInfo)
    fun onDiscoveryError(e: Exception)
    fun onDiscoveryFinished(type: String)
}
