/*
 * Browses for mDNS services of one type and reports each resolved service to a DiscoveryListener
 * as a DeviceInfo. startDiscovery signals the start on the calling thread, then does the blocking
 * resolve on a named background thread. That thread replaces any earlier browser held in client.
 * Its callbacks run in order: an optional error, then one onServiceFound per non-null service,
 * then onDiscoveryFinished if a listener is still set.
 */
package com.dalsaria.screencast.castdiagnosis.common.mdns

import com.dalsaria.screencast.castdiagnosis.common.DeviceInfo
import discovery.DiscoveryListener
import dnsnet.DnsTransport
import mdns.MdnsService
import mdns.MdnsServiceBrowser
import dnssd.ServiceName
import app.util.AppUtils
import app.util.DisplayUtils
import java.net.Inet4Address
import java.net.InetAddress
import java.util.regex.Matcher

class MdnsScanner {

    private val tag = MdnsScanner::class.simpleName
    var listener: DiscoveryListener? = null
    /**
     * Marked volatile because each worker thread reads and replaces it, and workers from separate
     * calls may run at once.
     */
    @Volatile
    private var client: MdnsServiceBrowser? = null

    fun startDiscovery(type: String) {
        listener?.onDiscoveryStarted(type)
        AppUtils.startNamedThread("mdns-scanner", { /* stop the previous client if any */
            client?.stop()
            var jmdnsResolved: Iterable<MdnsService>? = null
            try { /* parse the service name */
                val nameParts: Matcher = ServiceName.NAME_PATTERN.matcher(type)
                // Group 1 of the pattern supplies the service name; a type that does not match is
                // reported through onDiscoveryError.
                if (nameParts.find()) {
                    val jmdnsService =
                        ServiceName(nameParts.group(1))
                    /* start listening */
                    client = MdnsServiceBrowser(jmdnsService, DnsTransport.DEFAULT, 15000)
                    /* synchronously fetch resolved services */jmdnsResolved = client?.resolveServices()
                } else {
                    throw IllegalArgumentException("Name does not match service syntax")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                listener?.onDiscoveryError(e)
            }
            if (listener == null) {
                return@startNamedThread
            }
            if (jmdnsResolved != null) {
                for (info in jmdnsResolved) {
                    if (info != null) {
                        DisplayUtils.log(tag, "start: $info")
                        val deviceInfo = DeviceInfo()
                        deviceInfo.name = info.name
                        deviceInfo.deviceType = info.type
                        // Keeps the first IPv4 address; if there is none, ip stays as DeviceInfo
                        // initialises it.
                        for (inetAddress in info.addresses) {
                            if (acceptIp(inetAddress)) {
                                deviceInfo.ip = inetAddress.hostAddress
                                break
                            }
                        }
                        listener?.onServiceFound(deviceInfo)
                    }
                }
            }
            listener?.onDiscoveryFinished(type)
        }, 1)
    }

    private fun acceptIp(inetAddress: InetAddress): Boolean {
        return inetAddress is Inet4Address
    }
}
