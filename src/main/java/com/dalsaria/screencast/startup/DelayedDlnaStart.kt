/*
 * When invoked, posts a DelayedDlnaPlayer for the same service, metadata and url to the main
 * handler, so the player starts 500 ms later.
 */
package com.dalsaria.screencast.startup

class DelayedDlnaStart(
    private val jumpService: JumpService, private val uriMetaData: String?,
    private val url: String
) :
    () -> Unit {
    override fun invoke() {
        jumpService.mainHandler.postDelayed(
            DelayedDlnaPlayer(
                jumpService,
                uriMetaData,
                url
            ), 500
        )
    }
}
