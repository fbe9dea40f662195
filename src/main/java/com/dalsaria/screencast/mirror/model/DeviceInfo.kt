package com.dalsaria.screencast.mirror.model

/**
 * A device found by a discoverer: its service instance name and service type.
 */
class DeviceInfo {
    var name: String? = null
    var serviceType: String? = null

    override fun toString(): String = "DeviceInfo(name=$name, serviceType=$serviceType)"
}
