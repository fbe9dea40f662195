/*
 * Creates a NetSpeedMonitor on the owner's context and registers the owner as its listener.
 */
package com.dalsaria.screencast.player

import app.netspeed.NetSpeedMonitor

class PlayerControllerFactory(private val owner: PlayerControllerView) : () -> NetSpeedMonitor {
    override fun invoke(): NetSpeedMonitor {
        val monitor = NetSpeedMonitor(owner.context)
        monitor.listener = owner
        return monitor
    }
}
