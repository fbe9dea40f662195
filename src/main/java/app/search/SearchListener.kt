package app.search

import com.dalsaria.screencast.castdiagnosis.common.DeviceInfo

/**
 * Results of a device search: each device found, then the end of the search of one kind.
 */
interface SearchListener {
    fun onDeviceFound(deviceInfo: DeviceInfo)
    fun onSearchEnd(type: String)
}
