/*
 * Runs one of three UI actions chosen by an integer code: showing a titled full-screen loading
 * dialog, rendering a QR code into a feedback fragment, or launching the video player. The host is
 * stored as ComponentCallbacks and cast back to the concrete type inside run. Each action code
 * must therefore be paired with its matching host, or the cast throws ClassCastException.
 */
package com.dalsaria.screencast.settings

import android.content.ComponentCallbacks
import android.content.ContextWrapper
import android.os.Bundle
import app.dialog.TitleDialogFragment
import app.helper.QrCodeEncoder
import app.util.BackgroundExecutor
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2
import com.dalsaria.screencast.settings.helper.FeedbackFragment
import com.dalsaria.screencast.startup.JumpService
import app.common.util.TaskRunnable

class ActionRunnable : Runnable {

    /**
     * 0 selects the loading dialog and 1 the QR code; any other value falls to the video player
     * launch.
     */
    private val action: Int
    private val context: ComponentCallbacks
    private val str: String?

    constructor(context: ContextWrapper, str: String?, action: Int) {
        this.action = action
        this.context = context as ComponentCallbacks
        this.str = str
    }

    /**
     * This constructor always builds the QR-code action, and str is the text to encode.
     */
    constructor(str: String, context: FeedbackFragment) {
        this.action = 1
        this.str = str
        this.context = context
    }

    override fun run() {
        when (action) {
            0 -> {
                val mActivity = context as SettingsActivity
                // Any visible dialog under the same tag is dismissed first, so repeated runs
                // replace the loading dialog rather than stacking a second one.
                val fragment = mActivity.supportFragmentManager.findFragmentByTag(
                    "FullScreenLoadingDialog"
                )
                if (fragment != null && fragment.isVisible && fragment is TitleDialogFragment) {
                    fragment.dismiss()
                }
                val dialogFragment = TitleDialogFragment()
                // With a null title, the dialog gets no arguments bundle at all.
                if (str != null) {
                    val bundle = Bundle()
                    bundle.putString("title", str)
                    dialogFragment.arguments = bundle
                }
                dialogFragment.show(
                    mActivity.supportFragmentManager,
                    "FullScreenLoadingDialog"
                )
            }

            1 -> {
                // This throws NullPointerException if no text was supplied.
                val qrInfo = str!!
                val mFragment = context as FeedbackFragment
                try {
                    // The code is encoded at size 300. Any failure here lands in the catch, which
                    // shows the error drawable in the QR image view instead.
                    val bitmap = QrCodeEncoder.createQrCode(qrInfo, 300, null)
                    BackgroundExecutor.post(TaskRunnable(bitmap, mFragment, 1))
                } catch (e: Exception) {
                    e.printStackTrace()
                    mFragment.binding.ivQrCode.setImageResource(R.drawable.ic_qrcode_error)
                }
            }

            else -> {
                val mActivity = context as JumpService
                VideoPlayerActivity2.Launcher.start(
                    mActivity,
                   null, str!!,1,true
                )

            }
        }

    }
}
