/*
 * Queues a delayed message on the service's main handler whose obj is a PlayRunnable for the given
 * metadata and url.
 */
package com.dalsaria.screencast.startup

import android.os.Message

internal class DelayedDlnaMessage(private val jumpService: JumpService, private val uriMetaData: String?,
                                  private val url: String
) : Function0<Unit> {
    /**
     * Pending messages with the same code are removed first, so calls made within 500 ms of each
     * other leave only the latest request to be delivered.
     */
    override fun invoke() {
        // 2 is the MSG_START_DLNA_ACTIVITY message code
        jumpService.mainHandler.removeMessages(2)
        val message: Message = jumpService.mainHandler.obtainMessage(
            2
        )
        message.obj = jumpService.PlayRunnable(uriMetaData, url)
        jumpService.mainHandler.sendMessageDelayed(message, 500)
    }
}
