/*
 * Runs the same one-second countdown as RetryCountdownTimer, but formats a different string into
 * the suggestions button. DiagnosisResetRunnable cancels it before starting a retry countdown.
 */
package com.dalsaria.screencast.settings.diagnosis

import android.os.CountDownTimer
import android.view.View

class SuggestionCountdownTimer(
    val activity: NetDiagnosisActivity,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        // The value is truncated to whole seconds, so 2500 ms shows "2".
        val seconds = (millisUntilFinished / 1000).toString()
        activity.binding.btSuggestions.text = activity.resources.getString(2131886389, seconds)
        activity.binding.btSuggestions.visibility = View.VISIBLE
    }

    override fun onFinish() {
        activity.finishDiagnosis(true)
    }
}
