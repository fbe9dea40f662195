/*
 * Returns the diagnosis screen to its mobile-diagnosis view. It hides the QR group, sets the DLNA,
 * AirPlay server and cast server steps to state 2, shows the session's device model and the device
 * id tip, and replaces any running timer with a fresh retry countdown.
 */
package com.dalsaria.screencast.settings.diagnosis

import android.view.View
import app.net.ClientSession

class DiagnosisResetRunnable(
    val activity: NetDiagnosisActivity,
    val deviceInfo: ClientSession,
    val deviceId: String?,
) : Runnable {

    override fun run() {
        activity.binding.groupQr.visibility = View.GONE
        activity.binding.groupMobileDiagnosis.visibility = View.VISIBLE
        activity.binding.stepDlna.setState(2)
        activity.binding.stepDlna.setStepDesc(activity.resources.getString(2131886399))
        activity.binding.stepAirplayServer.setState(2)
        activity.binding.stepAirplayServer.setStepDesc(activity.resources.getString(2131886392))
        // The empty description here is replaced a few lines below by the session's model, which
        // is null when serviceInfo is null.
        activity.binding.stepDeviceModel.setState(3)
        activity.binding.stepDeviceModel.setStepDesc("")
        activity.binding.stepCastServer.setState(2)
        activity.binding.stepCastServer.setStepDesc(activity.resources.getString(2131886394))
        activity.binding.stepDeviceModel.setStepDesc(deviceInfo.serviceInfo?.deviceModel)
        activity.binding.tvDiagnosisTip.text = activity.resources.getString(2131886391, deviceId)
        // Both timers are cancelled and cleared before the new one is built, so only one countdown
        // writes to btSuggestions and a stopped one cannot call finishDiagnosis.
        activity.suggestionTimer?.cancel()
        activity.suggestionTimer = null
        activity.retryTimer?.cancel()
        activity.retryTimer = null
        // retryDelay becomes millisInFuture, so it is read as milliseconds.
        activity.retryTimer = RetryCountdownTimer(activity, activity.retryDelay)
        activity.retryTimer?.start()
    }
}
