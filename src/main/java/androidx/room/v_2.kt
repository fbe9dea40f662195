/*
 * Casts its target by action code and runs one UI step: hiding an image player's loading state,
 * building a QR bitmap for the portrait mirror screen, dismissing the settings loading dialog, or
 * focusing the first row of an order list.
 */
package androidx.room

import android.content.res.Resources
import android.graphics.BitmapFactory
import androidx.appcompat.widget.CommonUtils
import app.helper.QrCodeEncoder
import logging.Logger
import com.dalsaria.screencast.R
import com.dalsaria.screencast.applist.AppListDeferredRunnable
import com.dalsaria.screencast.dlna.dmp.ImagePlayerActivity
import com.dalsaria.screencast.portrait.MirrorPortraitActivity
import com.dalsaria.screencast.settings.SettingsActivity
import com.dalsaria.screencast.vip.VipOrderFragment

// Runs one of several deferred UI actions, chosen by [action], on [target].
class v_2 (val target: Any, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                target as w_2
                // This action always fails.
                throw NullPointerException()
            }

            1 -> {
                val player = target as ImagePlayerActivity
                player.hideLoading()
            }

            2 -> {
                val activity = target as MirrorPortraitActivity
                // runCatching swallows any failure in decoding or encoding, so the screen is left
                // without a QR code instead of crashing.
                runCatching {
                    val bitmap = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_logo_qq)
                    // Converts 380 dp to pixels with rounding: at density 2.0, 380 × 2.0 + 0.5 =
                    // 760.5, truncated to 760.
                    val sizePx = (380f * Resources.getSystem().displayMetrics.density + .5f).toInt()
                    CommonUtils.tracker().e()
                    val bitmap2 =
                        QrCodeEncoder.createQrCode("http://portal.example/v1/core/h5/boot/course.html", sizePx, bitmap)
                    Logger.log(activity.TAG2, "onStart: createQRCode")
                    activity.runOnUiThread(AppListDeferredRunnable(activity, bitmap2, 3))
                }
            }

            3 -> {
                val host = target as SettingsActivity
                // Delegates to u_2 action 2, which dismisses the loading dialog, on the UI thread.
                host.runOnUiThread(u_2(host, 2))
            }

            else -> {
                val host = target as VipOrderFragment
                val holder = host.binding.recyclerView.findViewHolderForAdapterPosition(0)
                // With no laid-out holder at position 0 the first child is used; with no children
                // both are null and nothing is focused.
                val view = holder?.itemView ?: host.binding.recyclerView.getChildAt(0)
                view?.requestFocus()
            }
        }
    }
}
