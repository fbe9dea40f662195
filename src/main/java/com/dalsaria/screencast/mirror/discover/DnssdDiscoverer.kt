/*
 * Browses the local network for one DNS-SD service type through the dnssd library and reports each
 * named result to the inherited callback as a DeviceInfo. start() hands the work to a worker
 * thread, which takes the shared ReentrantLock, stops any earlier browse and starts a new one with
 * a fresh BrowseListenerImpl. stop() takes the same lock to stop the current browse, so replacing
 * and stopping browseService never overlap. onStart and onStop are posted to the UI thread, while
 * the listener calls the callback directly from whatever thread invokes it.
 */
package com.dalsaria.screencast.mirror.discover

import android.content.Context
import android.util.Log
import logging.Logger
import com.blankj.utilcode.util.ThreadUtils
import com.dalsaria.screencast.mirror.model.DeviceInfo
import com.github.druk.dnssd.BrowseListener
import com.github.druk.dnssd.DNSSDBindable
import com.github.druk.dnssd.DNSSDException
import com.github.druk.dnssd.DNSSDService
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread

internal class DnssdDiscoverer(context: Context,val serviceType:String?): DeviceDiscoverer() {
    private val tag = DnssdDiscoverer::class.java.simpleName
    private val lock = ReentrantLock()

    private var browseService: DNSSDService? = null
    /**
     * lazy, so DNSSDBindable is built on the first start() and never in the constructor.
     */
    private val bindable = lazy { DNSSDBindable(context) }

    override fun stop() {
        try {
            // Posted before the lock is taken, so onStop can run before the browse has actually
            // stopped.
            ThreadUtils.runOnUiThread {
                callback?.onStop()
            }
            lock.lock()
            try {
                browseService?.stop()
            } catch (e: Exception) {
                // a failed stop is ignored
            }
        }catch (e: Exception) {
            Log.e(tag,"stopDiscover: error $e")
        } finally {
            if (lock.isLocked) {
                lock.unlock()
            }
        }
    }

    override fun start() {
        // The lock wait and browse setup run here, so start() returns at once to its caller.
        thread(name = "sd_thread") {
            lock.lock()
            ThreadUtils.runOnUiThread {
                callback?.onStart()
            }
            try {
                // Stopping the earlier browse first keeps repeated start() calls from leaving more
                // than one browse running.
                browseService?.stop()
                browseService = bindable.value.browse(serviceType,BrowseListenerImpl());
            }catch (e: DNSSDException) {
                Log.e(tag,"error",e)
            } finally {
                lock.unlock()
            }
        }
    }

    private inner class BrowseListenerImpl : BrowseListener {
        override fun operationFailed(service: DNSSDService, errorCode: Int) {
            Log.e(tag,"error: $errorCode")
        }

        override fun serviceFound(browser: DNSSDService?, flags: Int, ifIndex: Int, serviceName: String?, regType: String?, domain: String?) {
            Logger.info(tag,"Found $serviceName")
            // Results missing a name or type are only logged and never reach the callback.
            if (serviceName != null && regType != null) {
                val info = DeviceInfo()
                info.name = serviceName
                info.serviceType = regType
                callback?.onDeviceFound(info)
            }
        }

        override fun serviceLost(browser: DNSSDService?, flags: Int, ifIndex: Int, serviceName: String?, regType: String?, domain: String?) {
            Logger.info(tag,"Lost $serviceName")
            if (serviceName != null && regType != null) {
                val info = DeviceInfo()
                info.name = serviceName
                info.serviceType = regType
                callback?.onStop()
            }
        }

    }
}
