package com.dalsaria.screencast.vip

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.vip.restriction.VipRestrictionManager
import com.dalsaria.screencast.restriction.VipRestrictionOverlayHost
import com.dalsaria.screencast.vip.models.VipPurchaseArgs

/**
 * Opens the VIP purchase screen over a playing page. The screen is VipPurchaseActivity, named by
 * class as the manifest declares it. When the page comes back to the foreground after the purchase
 * screen, [onBack] runs, so the page decides from its purchase args whether to resume or to exit.
 */
internal class VipPurchaseOverlayController(
    val context: Context,
    fragmentManager: FragmentManager,
    val restrictionHost: VipRestrictionOverlayHost,
    private val onBack: () -> Unit,
) {
    /** The args of the purchase screen that is open, or null when none is. */
    var args: VipPurchaseArgs? = null

    /** Runs when the purchase screen is ready to show. */
    var onReady: () -> Unit = {}

    /** Set once the page has been paused behind the purchase screen. */
    private var leftForPurchase = false

    private val returnObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // Events replayed while the observer is added are ignored: only a resume that follows
            // a pause is the return from the purchase screen.
            if (event == Lifecycle.Event.ON_PAUSE) {
                leftForPurchase = true
            } else if (event == Lifecycle.Event.ON_RESUME && leftForPurchase) {
                leftForPurchase = false
                source.lifecycle.removeObserver(this)
                if (args != null) {
                    onBack.invoke()
                }
            }
        }
    }

    fun show(args: VipPurchaseArgs) {
        this.args = args
        leftForPurchase = false
        context.startActivity(
            Intent().setClassName(context, "com.dalsaria.screencast.vip.VipPurchaseActivity")
                .putExtra(VipPurchaseArgs.EXTRA_ARGS, args)
        )
        // Watches for the page's next resume, which is the return from the purchase screen.
        (context as? LifecycleOwner)?.lifecycle?.addObserver(returnObserver)
    }

    fun dismiss() {
        args = null
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(returnObserver)
        restrictionHost.restoreBackgroundFocus()
    }

    /** A user who is VIP by now leaves the purchase screen without any further decision. */
    fun popBackIfVip(): Boolean {
        if (!VipRestrictionManager.isVipActive) {
            return false
        }
        dismiss()
        return true
    }
}
