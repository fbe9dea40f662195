/*
 * Navigator used by VipPurchaseOverlayController. showPurchase signals readiness through
 * host.onReady, while onPurchase and openPurchase dismiss the overlay and start a UserManager
 * login. The login callback's UI work runs on the main thread. On success with a PURCHASE_ACTIVITY
 * target it launches VipPurchaseActivity with login-continuation args, and on failure it shows a
 * login-failed toast.
 */
package com.dalsaria.screencast.vip

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.vip.models.VipLoginSuccessTarget
import com.dalsaria.screencast.vip.models.VipPurchaseArgs

internal class VipPurchaseNavigator2(
    private val host: VipPurchaseOverlayController
) : VipPurchaseNavigator {

    override fun showPurchase(args: VipPurchaseArgs) {
        host.onReady.invoke()
    }

    override fun onPurchase(args: VipPurchaseArgs) {
        openPurchase(args)
    }

    override fun openPurchase(args: VipPurchaseArgs) {
        host.dismiss()
        UserManager.login { success ->
            val runnable = {
                if (success && args.loginSuccessTarget == VipLoginSuccessTarget.PURCHASE_ACTIVITY) {
                    // Only title, message and reportFrom are carried into the continuation args.
                    VipPurchaseActivity.VipPurchaseLauncher.start(
                        host.context.applicationContext,
                        VipPurchaseArgs.loginContinuationInPlace(
                            title = args.title,
                            message = args.message,
                            reportFrom = args.reportFrom
                        )
                    )
                } else if (!success) {
                    Toast.makeText(
                        host.context.applicationContext,
                        host.context.getString(R.string.login_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // The UI work runs directly when the callback arrives on the main looper; otherwise it
            // is handed to the main thread, because the toast and the activity start must happen
            // there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable()
            } else {
                val activity = host.context as? Activity
                if (activity != null) {
                    activity.runOnUiThread(runnable)
                } else {
                    // Without an Activity context, a main-looper Handler posts the same runnable.
                    Handler(Looper.getMainLooper()).post(runnable)
                }
            }
        }
    }
}
