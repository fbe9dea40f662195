/*
 * When invoked, posts an ActionRunnable for the service, url and 2 to the service's main handler,
 * to run 500 ms later.
 */
package com.dalsaria.screencast.startup

import com.dalsaria.screencast.settings.ActionRunnable

internal class DelayedCastUrlStart(private val jumpService: JumpService, private val url: String) :
    Function0<Unit> {
    override fun invoke() {
        jumpService.mainHandler.postDelayed(
            ActionRunnable(
                jumpService,
                url,
                2
            ), 500
        )
    }
}
