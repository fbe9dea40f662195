package app.net

import com.dalsaria.screencast.castdiagnosis.common.Msg

/**
 * Receives the diagnosis result message built by [DiagnosisManager.buildResult].
 */
interface DiagnosisListener {
    fun onDiagnosisResult(result: Msg?)
}
