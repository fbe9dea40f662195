/*
 * Handles clicks for several screens, with the branch chosen by an integer type and the target
 * cast to the class each branch expects. Type 0 toggles mirror-service feature 6 on or off
 * according to its current state and stores the choice as a startup preference; types 1 to 4
 * finish, dismiss or navigate. Any other value runs the VIP purchase button logic: guests are
 * handed to the purchase navigator, while logged-in users on loaded content either get an expired
 * payment QR code refreshed or are asked to log in.
 */
package com.dalsaria.screencast.applist

import android.content.Context
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.VipPurchaseChecks
import com.dalsaria.screencast.settings.CustomNameDialog
import com.dalsaria.screencast.settings.MoreSettingsActivity
import com.dalsaria.screencast.settings.SettingsActivity
import com.dalsaria.screencast.settings.diagnosis.DiagnosisResultActivity
import com.dalsaria.screencast.settings.helper.HelpCenterActivity
import com.dalsaria.screencast.vip.VipPurchaseNavigator
import com.dalsaria.screencast.vip.VipPurchaseFragment
import com.dalsaria.screencast.vip.VipPurchaseLoginStatus
import com.dalsaria.screencast.vip.VipPurchasePageStatus
import com.dalsaria.screencast.vip.VipPurchasePaymentStatus
import com.dalsaria.screencast.auth.user.UserManager
import app.util.ScreencastPrefs
import logging.Logger
import android.app.Application

/**
 * Unified click listener for various Activity/Fragment click targets.
 */
class ActivityClickListener(
    private val target: Any,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            // The toggle reads state first: state 1 means running and leads to a stop, anything
            // else leads to a start; a null mirrorService or a thrown error counts as not running,
            // so the click then tries to start.
            TYPE_HW_PROTOCOL -> {
                val activity = target as AppListActivity
                // Protocol 6 is the Huawei cast protocol
                val isProtocolRunning = try {
                    activity.mirrorService?.getServiceState(6) == 1
                } catch (e: Throwable) {
                    false
                }

                // The preference is written before the service call, so the stored startup flag
                // changes even if stopFeature throws; errors from either call are swallowed.
                if (isProtocolRunning) {
                    Logger.log("AppListActivity", "stopHwCast: ")
                    try {
                        ScreencastPrefs.putBoolean2(
                            "screencast",
                            "hw_cast_startup",
                            false
                        )
                        activity.mirrorService?.stopFeature(6)
                    } catch (e: Throwable) {
                    }
                } else {
                    // Same order as the stop path: the startup flag is set to true first, then
                    // startFeature(6) is called, with failures ignored.
                    Logger.log("AppListActivity", "startHwCast: ")
                    try {
                        ScreencastPrefs.putBoolean2(
                            "screencast",
                            "hw_cast_startup",
                            true
                        )
                        activity.mirrorService?.startFeature(6)
                    } catch (e: Throwable) {
                    }
                }
            }
            // Any Activity works as target here, since only finish() is called.
            TYPE_FINISH -> (target as Activity).finish()
            TYPE_DISMISS -> (target as CustomNameDialog).dismiss()
            // After the cast, target is smart-cast to SettingsActivity, so it also serves as the
            // Intent context.
            TYPE_MORE_SETTINGS -> {
                (target as SettingsActivity).startActivity(
                    Intent(target, MoreSettingsActivity::class.java)
                )
            }
            // Opens the help center with param_jump_first_id set to 1000, then finishes the
            // diagnosis result screen; FLAG_ACTIVITY_NEW_TASK is added only when the target is an
            // Application context.
            TYPE_HELP -> {
                val intent = Intent(target as DiagnosisResultActivity, HelpCenterActivity::class.java)
                intent.putExtra("param_jump_first_id", 1000)
                val context: Context = target
                if (context is Application) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                target.startActivity(intent)
                target.finish()
            }
            else -> {
                // Guests are passed to the navigator with the fragment's args; if the fragment has
                // no listener, the click does nothing.
                val fragment = target as VipPurchaseFragment
                if (fragment.loginStatus == VipPurchaseLoginStatus.GUEST) {
                    val listener: VipPurchaseNavigator? = fragment.listener
                    listener?.openPurchase(fragment.args)
                } else {
                    val vm = fragment.viewModel
                    // Only the CONTENT page status is handled; any other status makes the click a
                    // no-op.
                    if (vm.pageStatus.value == VipPurchasePageStatus.CONTENT) {
                        val state = UserManager.getState()
                        // When payment is ready, only an EXPIRED payment triggers a QR refresh
                        // keyed on the profile dbid, or an empty id without a profile; when it is
                        // not ready, the view model is told login is required.
                        if (VipPurchaseChecks.isPaymentReady(vm.pageStatus.value, state.loggedIn, vm.loginPending)) {
                            if (vm.paymentState.value.status == VipPurchasePaymentStatus.EXPIRED) {
                                val profile = state.profile
                                vm.refreshCurrentPaymentQr(profile?.dbid.orEmpty())
                            }
                        } else {
                            vm.onLoginRequired()
                        }
                    }
                }
            }
        }
    }

    /**
     * Type codes matched in onClick; values outside 0 to 4 fall to the purchase branch.
     */
    companion object {
        private const val TYPE_HW_PROTOCOL = 0
        private const val TYPE_FINISH = 1
        private const val TYPE_DISMISS = 2
        private const val TYPE_MORE_SETTINGS = 3
        private const val TYPE_HELP = 4
    }
}
