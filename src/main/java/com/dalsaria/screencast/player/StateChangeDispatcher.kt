/*
 * Passes the captured state and subState to each player state listener; a null list is skipped.
 */
package com.dalsaria.screencast.player

class StateChangeDispatcher(
    private val player: MediaSurfaceView,
    private val state: Int,
    private val subState: Int
) : Runnable {
    override fun run() {
        player.stateListeners?.forEach {
            it.onStateChanged(state, subState)
        }
    }
}
