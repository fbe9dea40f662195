package app.common.util

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.widget.Toast
import androidx.appcompat.widget.CommonUtils
import androidx.fragment.app.Fragment
import com.dalsaria.screencast.R
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.settings.helper.FeedbackFragment
import com.dalsaria.screencast.startup.MirrorVideoActivity
import app.helper.showNetworkDisconnectedDialog

/**
 * Internal [Runnable] implementation.
 */
internal class TaskRunnable(private val first: Any?, private val second: Any?, private val type: Int) : Runnable {

    override fun run() {
        // The type selects how first and second are cast: 0 is fragment and text, 1 is bitmap and
        // feedback fragment, anything else is activity and device info.
        when (type) {
            0 -> {
                val fragment = first as Fragment
                val text = second as String

                val context = fragment.context
                // A fragment without a context is skipped, as is a context that is an activity
                // failing the CommonUtils.isUsable check.
                if (context != null && (context !is Activity || CommonUtils.isUsable(context)) /* Ignore if activity was destroyed */) {
                    // The system toast is used only while the screen adaptation has not changed the display metrics
                    val displayMetrics = context.resources.displayMetrics
                    // All four metrics must still equal the system values; any
                    // difference routes the text through ToastDisplay.
                    val initMetrics = Resources.getSystem().displayMetrics
                    val isInitDensity = displayMetrics.density == initMetrics.density &&
                        displayMetrics.densityDpi == initMetrics.densityDpi &&
                        displayMetrics.scaledDensity == initMetrics.scaledDensity &&
                        displayMetrics.xdpi == initMetrics.xdpi
                    if (isInitDensity) {
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
                    } else {
                        ToastDisplay.show(context, text)
                    }
                }
            }

            1 -> {
                val bitmap = first as Bitmap?
                val fragment = second as FeedbackFragment
                with(fragment) {
                    binding.ivQrCode.apply {
                        // A null bitmap shows the QR code hint drawable instead of leaving the
                        // image empty.
                        if (bitmap == null) {
                            setImageResource(R.drawable.settings_feedback_qrcode_hint)
                        } else {
                            setImageBitmap(bitmap)
                        }
                    }
                }
            }

            else -> {
                // Any type other than 0 or 1 falls through here, so a wrong type fails at these
                // casts.
                val activity = first as MirrorVideoActivity
                val mirrorDeviceInfo = second as MirrorDeviceInfo
                activity.showNetworkDisconnectedDialog(mirrorDeviceInfo)
            }
        }
    }
}
