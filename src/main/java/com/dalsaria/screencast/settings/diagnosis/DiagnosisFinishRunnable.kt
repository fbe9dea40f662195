/*
 * Closes a diagnosis run on the NetDiagnosisActivity passed in. Once the run is flagged finished
 * or both result lists are full, it marks the activity done and adds rows for missing cast
 * services. It then stops the suggestion and retry timers and re-enables the diagnosis button. All
 * state it reads and writes lives on that activity.
 */
package com.dalsaria.screencast.settings.diagnosis

import android.view.View
import com.dalsaria.screencast.castdiagnosis.common.AnalysisResult
import com.dalsaria.screencast.settings.R

class DiagnosisFinishRunnable : Runnable {
    private var _context: NetDiagnosisActivity
    private val _finished: Boolean

    constructor(context: NetDiagnosisActivity, finished: Boolean) {
        _context = context
        _finished = finished
    }

    @Override
    override fun run() {
        // && binds tighter than ||, so this reads as _finished || (both lists hold at least 3).
        // With _finished false, 3 cast results and 2 local results, run() does nothing.
        if (_finished || _context.castServiceResults.size >= 3 && _context.localResults.size >= 3) {
            _context.isDiagnosisFinished = true
            if (_context.binding.groupQr.getVisibility() == View.VISIBLE) {
                _context.binding.ivQrState.setImageResource(R.drawable.diagnosis_success)
            }
            // With fewer than 3 cast results, each of the three service types not yet seen gets
            // its own step. If only an airplay result arrived, db_cast and dlna steps are added.
            if (_context.castServiceResults.size < 3) {
                var isHasAirplay = false
                var isHasDbCast = false
                var isHasDlna = false
                for (result in _context.castServiceResults) {
                    if (result.serviceType == "_db_cast_screen._tcp.local.") {
                        isHasDbCast = true
                    } else if (result.serviceType == "_airplay._tcp.local.") {
                        isHasAirplay = true
                    } else if (result.serviceType == "dlna") {
                        isHasDlna = true
                    }
                }
                if (!isHasAirplay) {
                    val airplay = AnalysisResult("_airplay._tcp.local.")
                    // Each missing type gets a new AnalysisResult built from its service type
                    // name. It is handed to DiagnosisStepRunnable with action 0 through
                    // runOnUiThread, which runs it at once when already on the main thread and
                    // queues it otherwise.
                    _context.runOnUiThread(
                        DiagnosisStepRunnable(
                            0,
                            _context,
                            airplay
                        )
                    )
                }
                if (!isHasDbCast) {
                    val dbcast = AnalysisResult("_db_cast_screen._tcp.local.")
                    _context.runOnUiThread(
                        DiagnosisStepRunnable(
                            0,
                            _context,
                            dbcast
                        )
                    )
                }
                if (!isHasDlna) {
                    val dlna = AnalysisResult("dlna")
                    _context.runOnUiThread(
                        DiagnosisStepRunnable(
                            0,
                            _context,
                            dlna
                        )
                    )
                }
            }
            if (_context.suggestionTimer != null) {
                _context.suggestionTimer!!.cancel()
            }
            if (_context.retryTimer != null) {
                _context.retryTimer!!.cancel()
            }
            // The timers are cancelled and then set to null, so a second run finds both null and
            // skips the cancel calls.
            _context.suggestionTimer = null
            _context.retryTimer = null
            _context.binding.btDiagnosis.setFocusable(true)
            _context.binding.btDiagnosis.setClickable(true)
            _context.binding.btDiagnosis.setText(_context.getResources().getString(R.string.str_diagnosis_btn_no))
            _context.binding.btDiagnosis.requestFocus()
        }
    }
}
