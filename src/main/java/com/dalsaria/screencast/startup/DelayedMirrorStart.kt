/*
 * When invoked, hands s_2 built from the service, playInfo and 4 to the service's main handler
 * with a 500 ms delay.
 */
package com.dalsaria.screencast.startup

import androidx.room.s_2
import com.dalsaria.screencast.mirror_common.player.PlayInfo

internal class DelayedMirrorStart(
    private val jumpService: JumpService,
    private val playInfo: PlayInfo
) :
    Function0<Unit> {
    override fun invoke() {
        jumpService.mainHandler.postDelayed(
            s_2(jumpService, playInfo, 4),
            500
        )
    }
}
