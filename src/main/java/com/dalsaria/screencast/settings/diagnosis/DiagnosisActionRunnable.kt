/*
 * Runs one of two UI actions picked by the action code given to the constructor. Action 0 updates
 * the device step of a NetDiagnosisActivity. Any other code opens ImagePlayerActivity from a
 * JumpService.
 */
package com.dalsaria.screencast.settings.diagnosis

import android.content.ContextWrapper
import android.content.Intent
import com.dalsaria.screencast.castdiagnosis.common.AnalysisResult
import com.dalsaria.screencast.dlna.dmp.ImagePlayerActivity
import com.dalsaria.screencast.settings.R
import com.dalsaria.screencast.startup.JumpService

class DiagnosisActionRunnable : Runnable {
    companion object {
        val ACTION_START_FIRST: Int = 0
    }

    private var _context: ContextWrapper
    private val _action: Int
    private val _data: Any?

    constructor(action: Int, context: ContextWrapper, data: Any) {
        _action = action
        _context = context
        _data = data
    }

    @Override
    override fun run() {
        when (_action) {
            ACTION_START_FIRST -> {
                // Both casts throw ClassCastException unless action 0 comes with a
                // NetDiagnosisActivity and an AnalysisResult. The step gets state 3 when
                // hasDbLocal is true, otherwise 4.
                val activity: NetDiagnosisActivity = _context as NetDiagnosisActivity
                val localAnalysis: AnalysisResult = _data as AnalysisResult
                activity.binding.stepDevice.setStepDesc(activity.resources.getString(R.string.str_diagnosis_item_name_blueback))
                activity.binding.stepDevice.setState(if (localAnalysis.hasDbLocal) 3 else 4)
            }
            else -> {
                // Every code other than 0 lands here. A Service context needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity, and the String data goes along as
                // the URL extra.
                val context2: JumpService = _context as JumpService
                val qrCodeScannedMsg2: String = _data as String
                context2.startActivity(
                    Intent(context2, ImagePlayerActivity::class.java)
                        .putExtra("URL", qrCodeScannedMsg2)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
    }
}
