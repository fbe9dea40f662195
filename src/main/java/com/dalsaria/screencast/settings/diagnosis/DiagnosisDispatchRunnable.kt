/*
 * Performs one of three actions, chosen by type, on an untyped payload and target. Type 0 updates
 * the diagnosis screen's connect or service step from an analysis result. Type 1 hands a locally
 * loaded list to the help loader's listener. Every other type delivers data to an HTTP callback.
 * Each branch casts payload and target to the types it needs, so the caller must pair them with
 * the right type number.
 */
package com.dalsaria.screencast.settings.diagnosis

import com.dalsaria.screencast.castdiagnosis.common.AnalysisResult
import com.dalsaria.screencast.settings.helper.HelpCenterListLoader
import http.HttpUtils
import logging.Logger
import java.io.Serializable

/**
 * Runnable shared by several callbacks; [type] selects what is done with [payload] and [target].
 */
class DiagnosisDispatchRunnable(
    val payload: Any?,
    val target: Any?,
    val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val result = payload as AnalysisResult
                val activity = target as NetDiagnosisActivity
                // Only these two service names change a step, and any other serviceType leaves the
                // screen as it is. For example, "_airplay._tcp.local." with hasDbLocal true sets
                // stepConnect to state 3.
                when (result.serviceType) {
                    "_airplay._tcp.local." -> {
                        activity.binding.stepConnect.setStepDesc(
                            activity.resources.getString(2131886403)
                        )
                        activity.binding.stepConnect.setState(if (result.hasDbLocal) 3 else 4)
                    }

                    "_db_cast_screen._tcp.local." -> {
                        activity.binding.stepService.setStepDesc(
                            activity.resources.getString(2131886405)
                        )
                        activity.binding.stepService.setState(if (result.hasDbLocal) 3 else 4)
                    }
                }
            }

            1 -> {
                val help = payload as HelpCenterListLoader
                // Cast so the list fits the listener's element type
                @Suppress("UNCHECKED_CAST")
                val items = target as List<Nothing>
                // The log line runs even when listener is null, in which case nothing is shown.
                Logger.log(help.tag, "onResponse: showHelpList from local")
                help.listener?.showItems(items)
            }

            else -> {
                // A null callback silently drops the data, while a null target is still passed to
                // onSuccess as null.
                @Suppress("UNCHECKED_CAST")
                val callback = payload as HttpUtils.Callback<Serializable?>?
                val data = target as Serializable?
                if (callback != null) {
                    callback.onSuccess(data)
                }
            }
        }
    }
}
