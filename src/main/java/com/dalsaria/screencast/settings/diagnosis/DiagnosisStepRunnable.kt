/*
 * Does one of two jobs, chosen by type. Type 0 applies an analysis result to the diagnosis
 * screen's AirPlay server, cast server or DLNA step. Any other type gives a MirrorController the
 * startup service's accept listener and starts it. For type 0 the context must be a
 * NetDiagnosisActivity, and otherwise a StartupService, with a matching payload, or the casts
 * throw.
 */
package com.dalsaria.screencast.settings.diagnosis

import android.content.ContextWrapper
import com.dalsaria.screencast.castdiagnosis.common.AnalysisResult
import com.dalsaria.screencast.startup.StartupService
import app.discovery.MirrorController

/**
 * Runnable shared by the diagnosis screen and the startup service; [type] selects the work.
 */
class DiagnosisStepRunnable(
    val type: Int,
    val context: ContextWrapper,
    val payload: Any?,
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val result = payload as AnalysisResult
                val activity = context as NetDiagnosisActivity
                // Unlike DiagnosisDispatchRunnable, these branches update the server and DLNA
                // steps rather than the connect and service steps. Names not listed are ignored.
                // For example, "dlna" with hasDbLocal false sets stepDlna to state 4.
                when (result.serviceType) {
                    "_airplay._tcp.local." -> {
                        activity.binding.stepAirplayServer.setStepDesc(
                            activity.resources.getString(2131886392)
                        )
                        activity.binding.stepAirplayServer.setState(if (result.hasDbLocal) 3 else 4)
                    }

                    "_db_cast_screen._tcp.local." -> {
                        activity.binding.stepCastServer.setStepDesc(activity.resources.getString(2131886394))
                        activity.binding.stepCastServer.setState(if (result.hasDbLocal) 3 else 4)
                    }

                    "dlna" -> {
                        activity.binding.stepDlna.setStepDesc(activity.resources.getString(2131886399))
                        activity.binding.stepDlna.setState(if (result.hasDbLocal) 3 else 4)
                    }
                }
            }

            else -> {
                val manager = payload as MirrorController
                val service = context as StartupService
                val listener = service.acceptListener.value
                // The listener is stored on the manager and also set on its server, but only when
                // a server exists.
                manager.acceptListener = listener
                manager.server?.setOnAcceptListener(listener)
                // The listener is wired up first, then message 1 is queued and a broadcast is
                // scheduled with a 0 ms delay.
                manager.handler.sendEmptyMessage(1)
                manager.scheduleBroadcast(0L)
            }
        }
    }
}
