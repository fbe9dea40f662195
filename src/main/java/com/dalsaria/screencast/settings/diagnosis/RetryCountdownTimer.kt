/*
 * Counts the retry delay down in one-second ticks, showing the remaining seconds on the
 * suggestions button. When the time runs out it ends the diagnosis with finishDiagnosis(true).
 */
package com.dalsaria.screencast.settings.diagnosis

import android.os.CountDownTimer
import android.view.View

class RetryCountdownTimer(
    val activity: NetDiagnosisActivity,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 4999 ms shows "4".
        val seconds = (millisUntilFinished / 1000).toString()
        activity.binding.btSuggestions.text = activity.resources.getString(2131886390, seconds)
        activity.binding.btSuggestions.visibility = View.VISIBLE
    }

    override fun onFinish() {
        activity.finishDiagnosis(true)
    }
}
