/*
 * A Runnable that runs one of three deferred operations, chosen by kind: adding a network-status
 * listener to the receiver, showing the device name on the settings screen, or drawing the unbind
 * QR code. Each branch casts target and payload to the types it expects, so a kind paired with the
 * wrong objects throws ClassCastException when run. Kind 0 pairs with
 * NetworkReceiverUnregisterTask, which removes listeners. Together they keep the shared broadcast
 * receiver registered only while the listener list is non-empty.
 */
package app.util

import android.content.IntentFilter
import android.net.ConnectivityManager
import app.util3.QrCodeGenerator
import app.util3.ScreenAdapter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.Utils
import com.dalsaria.screencast.common.utils.DbNetworkBroadcastReceiver
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.settings.SettingsActivity
import com.dalsaria.userprovider.ui.unbind.UnbindActivity

class DeferredUiTask(
    val target: Any, // receiver or activity the task works on
    val payload: Any?,
    val kind: Int       // what operation to run
) : Runnable {

    override fun run() {
        when (kind) {
            // add a network callback, registering the receiver with the first one
            0 -> {
                val receiver = target as DbNetworkBroadcastReceiver
                val callback = payload as NetworkUtils.OnNetworkStatusChangedListener
                val size = receiver.networkListeners.size
                receiver.networkListeners.add(callback)
                // It registers only when this add took the list from empty to exactly one entry,
                // so later listeners do not register the receiver a second time.
                if (size == 0 && receiver.networkListeners.size == 1) {
                    val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                    Utils.getApp().registerReceiver(DbNetworkBroadcastReceiver.getInstance(), intentFilter)
                }
            }

            // show the device name under the rename item
            1 -> {
                val activity = target as SettingsActivity
                val device = payload as MirrorDeviceInfo?
                activity.sivRenameDevice.setItemSubTitle(device?.getName())
            }

            // show the unbind QR code
            else -> {
                // Every kind other than 0 or 1 lands here.
                val activity = target as UnbindActivity
                val qrCodeUrl = payload as String
                activity.qrImageView.setImageBitmap(
                    QrCodeGenerator.createQrCode(
                        ScreenAdapter.scaleWidth(560),
                        ScreenAdapter.scaleHeight(560),
                        qrCodeUrl
                    )
                )
            }
        }
    }
}
