/*
 * When invoked, schedules a DiagnosisActionRunnable built from 1, the service and url on the main
 * handler, 500 ms later.
 */
package com.dalsaria.screencast.startup

import com.dalsaria.screencast.settings.diagnosis.DiagnosisActionRunnable

internal class DelayedDiagnosisStart(private val jumpService: JumpService, private val url: String) :
    Function0<Unit> {
    override fun invoke() {
        jumpService.mainHandler.postDelayed(
            DiagnosisActionRunnable(1, jumpService, url), 500
        )
    }
}
