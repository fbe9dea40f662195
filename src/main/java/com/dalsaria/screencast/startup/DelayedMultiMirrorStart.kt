/*
 * When invoked, posts a kind-0 RoutedRunnable to the main handler. After 500 ms it opens the
 * multi-mirror activity if canMultiMirror is true, and the single-mirror activity otherwise.
 */
package com.dalsaria.screencast.startup

import com.dalsaria.screencast.mirror_common.player.PlayInfo

internal class DelayedMultiMirrorStart(
    private val jumpService: JumpService,
    private val canMultiMirror: Boolean,
    private val playInfo: PlayInfo
) :
    Function0<Unit> {
    override fun invoke() {
        jumpService.mainHandler.postDelayed(
            RoutedRunnable(canMultiMirror, jumpService, playInfo, 0),
            500
        )
    }
}
