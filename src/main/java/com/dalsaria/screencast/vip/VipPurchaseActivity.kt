/*
 * Hosts the VIP purchase fragment in a container built in code and acts as its navigator. Args
 * come from the intent, or else a login-continuation fallback is built from string resources. They
 * are handed to the fragment on first creation. On close, the args' return policy decides between
 * finishing and going back to the app list. Purchase requests go through a login and, on success,
 * open a new purchase screen.
 */
package com.dalsaria.screencast.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.dalsaria.screencast.R
import com.dalsaria.screencast.applist.AppListActivity
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.vip.models.VipPurchaseArgs
import com.dalsaria.screencast.vip.models.VipPurchaseReturnPolicy

class VipPurchaseActivity :
    BaseAutoAdaptActivity(),
    VipPurchaseNavigator {
    private var containerId: Int = CONTAINER_ID_DEFAULT
    private lateinit var args: VipPurchaseArgs

    override fun getWakeLockTag(): String = "VipPurchaseActivity"

    override fun shouldShowHelpTips(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        wakeLockEnabled = false
        super.onCreate(savedInstanceState)
        // When the intent has no args, a login-continuation object with the buy title and the
        // payment-unavailable message is used instead, so args is always set after this statement.
        args = intent.getParcelableExtra(VipPurchaseArgs.EXTRA_ARGS)
            ?: VipPurchaseArgs.loginContinuation(
                title = getString(R.string.vip_purchase_buy),
                message = getString(R.string.vip_purchase_payment_unavailable),
            )

        // The id is generated at runtime so it cannot clash with resource ids. It is set on the
        // container before the fragment transaction refers to it.
        containerId = View.generateViewId()
        val container =
            FrameLayout(this).apply {
                id = containerId
            }
        setContentView(container)

        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            val fragment =
                VipPurchaseFragment().apply {
                    arguments =
                        Bundle().apply {
                            putParcelable(VipPurchaseArgs.EXTRA_ARGS, this@VipPurchaseActivity.args)
                        }
                    listener = this@VipPurchaseActivity
                }
            // commitNow runs the transaction synchronously, so the fragment is attached before
            // onCreate returns.
            supportFragmentManager
                .beginTransaction()
                .add(containerId, fragment, "VipPurchaseFragment")
                .commitNow()
        }
    }

    override fun openPurchase(args: VipPurchaseArgs) {
        // The launch is posted with runOnUiThread because the callback thread is not fixed here. A
        // failed login does nothing.
        UserManager.login { isSuccess ->
            runOnUiThread {
                if (isSuccess) {
                    VipPurchaseLauncher.start(this, args)
                }
            }
        }
    }

    override fun onPurchase(args: VipPurchaseArgs) {
        openPurchase(args)
    }

    /**
     * Closes this screen by the return policy of the args it was started with, not the ones passed
     * in.
     */
    override fun showPurchase(args: VipPurchaseArgs) {
        closeOrReturnHome()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back first pops a fragment back stack entry, and it closes the screen only when the
        // stack is empty.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            closeOrReturnHome()
        }
    }

    private fun closeOrReturnHome() {
        when (resolveVipPurchaseCloseAction(args.returnPolicy)) {
            VipPurchaseCloseAction.RETURN_HOME -> {
                val intent =
                    Intent(this, AppListActivity::class.java).apply {
                        // CLEAR_TOP with SINGLE_TOP reuses an existing app list instance and
                        // removes the activities above it rather than stacking a new one.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    }
                startActivity(intent)
                finish()
            }
            VipPurchaseCloseAction.FINISH_CURRENT -> finish()
        }
    }

    object VipPurchaseLauncher {
        fun start(
            context: Context,
            args: VipPurchaseArgs,
        ) {
            val intent =
                Intent(context, VipPurchaseActivity::class.java).apply {
                    putExtra(VipPurchaseArgs.EXTRA_ARGS, args)
                    // Starting an activity from a non-activity context, such as an application
                    // context, requires FLAG_ACTIVITY_NEW_TASK.
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
            context.startActivity(intent)
        }
    }

    companion object {
        private const val CONTAINER_ID_DEFAULT = 0

        /**
         * A shortcut that delegates to VipPurchaseLauncher with the same arguments.
         */
        fun start(
            context: Context,
            args: VipPurchaseArgs,
        ) = VipPurchaseLauncher.start(context, args)
    }
}
