/*
 * Runs one of two deferred actions chosen by kind, with target and payload typed as Any and cast
 * in each branch. Kind 0 launches a mirror activity for a JumpService and a PlayInfo. Any other
 * kind handles a login outcome inside VipPurchaseActivity using VipPurchaseArgs. In the first case
 * flag picks multi versus single mirror; in the second, a false flag shows the login error toast.
 */
package com.dalsaria.screencast.startup

import android.widget.Toast
import com.dalsaria.screencast.mirror_common.player.PlayInfo
import com.dalsaria.screencast.vip.VipPurchaseActivity
import com.dalsaria.screencast.vip.models.VipLoginSuccessTarget
import com.dalsaria.screencast.vip.models.VipPurchaseArgs

internal class RoutedRunnable(
    private val flag: Boolean,
    private val target: Any,
    private val payload: Any,
    private val kind: Int,
) : Runnable {


    override fun run() {
        when (kind) {
            0 -> {
                // A true flag picks MultiMirrorVideoActivity and a false flag picks
                // MirrorVideoActivity; both receive the same service and PlayInfo.
                if (flag) {
                    MultiMirrorVideoActivity.Launcher.start(
                        target as JumpService,
                        payload as PlayInfo,
                    )
                } else {
                    MirrorVideoActivity.Launcher.start(target as JumpService, payload as PlayInfo)
                }
            }

            else -> {
                // target must be the VipPurchaseArgs and payload the activity; passing them in the
                // other order throws ClassCastException.
                val safeArgs = target as VipPurchaseArgs
                val host = payload as VipPurchaseActivity
                // With flag true but a different loginSuccessTarget, nothing happens. Otherwise
                // purchase is relaunched through loginContinuationInPlace, carrying the original
                // title, message and reportFrom.
                if (flag && safeArgs.loginSuccessTarget == VipLoginSuccessTarget.PURCHASE_ACTIVITY) {
                    VipPurchaseActivity.VipPurchaseLauncher.start(
                        host.applicationContext,
                        VipPurchaseArgs.loginContinuationInPlace(
                            safeArgs.title,
                            safeArgs.message,
                            safeArgs.reportFrom,
                        ),
                    )
                } else if (!flag) {
                    Toast.makeText(
                        host.applicationContext,
                        host.getString(R.string.error_login),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        }
    }
}
