/*
 * Holds a target, a payload and an action code; when run, it casts both to the types the chosen
 * branch expects and acts on them: moving focus in a message list, showing a version dialog in
 * settings, showing a QR bitmap, or starting a video activity. Each code must be paired with
 * matching target and payload types, since every cast throws ClassCastException on a mismatch.
 */
package androidx.room

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.leanback.widget.VerticalGridView
import com.dalsaria.screencast.R
import com.dalsaria.screencast.message.MessageCenterActivity
import com.dalsaria.screencast.message.MessageCenterUiState
import com.dalsaria.screencast.mirror_common.player.PlayInfo
import com.dalsaria.screencast.settings.SettingsActivity
import com.dalsaria.screencast.settings.diagnosis.NetDiagnosisActivity
import com.dalsaria.screencast.startup.JumpService
import com.dalsaria.screencast.startup.MirrorVideoActivity
import com.dalsaria.screencast.widget.HintFullScreenDialog

// Runs one of several deferred UI actions, chosen by [action], on [target] with [payload].
class s_2(
    val target: Any,
    val payload: Any,
    val action: Int,
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                target as t_2
                ArrayList<Any>(0)
                // This action always fails.
                throw NullPointerException()
            }

            1 -> {
                val state = target as MessageCenterUiState
                val activity = payload as MessageCenterActivity
                // Focus moves only when the state is not empty; if the grid refuses focus
                // (requestFocus returns false), the title view takes it instead.
                if (!state.isEmpty) {
                    if (!(activity.binding.overlay as VerticalGridView).requestFocus()) {
                        activity.binding.titleView.requestFocus()
                    }
                }
            }

            2 -> {
                val host = target as SettingsActivity
                val currentVersion = payload as String
                val oldDialog =
                    host.supportFragmentManager.findFragmentByTag("HintFullScreenDialog")
                if (oldDialog != null && oldDialog.isVisible && oldDialog is HintFullScreenDialog) {
                    oldDialog.dismiss()
                }
                val title = host.getString(R.string.no_new_version)
                val content = host.getString(R.string.version_new_format, currentVersion)
                val okTitle = host.getString(R.string.confirm)
                val bundle = Bundle()
                val parameter = HintFullScreenDialog.Parameter()
                parameter.title = title
                parameter.content = content
                parameter.okTitle = okTitle
                parameter.cancelTitle = ""
                // The dialog reads its text from its arguments, so the parameter goes into the
                // Bundle under "parameter" before show.
                bundle.putSerializable("parameter", parameter)
                val dialog = HintFullScreenDialog()
                dialog.arguments = bundle
                dialog.show(host.supportFragmentManager, "HintFullScreenDialog")
            }

            3 -> {
                val settingsActivity = target as NetDiagnosisActivity
                val bitmap = payload as Bitmap
                // The loading indicator is hidden so the QR image takes its place.
                settingsActivity.binding.pbQrLoading.visibility = View.GONE
                settingsActivity.binding.qrImage.setImageBitmap(bitmap)
            }

            else -> {
                // Every code other than 0 to 3 lands here as a launch request.
                val host = target as JumpService
                val playInfo = payload as PlayInfo
                MirrorVideoActivity.Launcher.start(host, playInfo)
            }
        }
    }
}
