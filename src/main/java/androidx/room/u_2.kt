/*
 * Casts its target by action code and runs one UI step: an error hint dialog in the app list,
 * dismissal of a settings loading dialog, or restoring focus to a saved purchase plan item. Action
 * 2 is also reached from v_2 action 3.
 */
package androidx.room

import app.dialog.TitleDialogFragment
import logging.Logger
import com.dalsaria.screencast.R
import com.dalsaria.screencast.applist.AppListActivity
import com.dalsaria.screencast.applist.OpenHelpCenterAction
import com.dalsaria.screencast.settings.SettingsActivity
import com.dalsaria.screencast.vip.VipPurchaseFragment
import com.dalsaria.screencast.widget.HintDialog

// Runs one of several deferred UI actions, chosen by [action], on [target].
class u_2(val target: Any, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                target as w_2
                // This action always fails.
                throw NullPointerException()
            }

            1 -> {
                val host = target as AppListActivity
                val dialog = HintDialog.HintDialogFactory.create(
                    content = host.resources.getString(R.string.elf_error_tips),
                    okTitle = host.resources.getString(R.string.elf_error_tips_confirm_text)
                )
                // The dismiss listener is set before show, so it is attached for any dismissal.
                dialog.dismissListener = OpenHelpCenterAction(host)
                dialog.show(host.supportFragmentManager, "HintDialog")
            }

            2 -> {
                val host = target as SettingsActivity
                val dialog =
                    host.supportFragmentManager.findFragmentByTag("FullScreenLoadingDialog")
                // This is a no-op unless a fragment with that tag exists, is visible and is a
                // TitleDialogFragment.
                if (dialog != null && dialog.isVisible && dialog is TitleDialogFragment) {
                    dialog.dismiss()
                }
            }

            else -> {
                val host = target as VipPurchaseFragment
                // Focus is restored only while the binding exists and nothing already holds
                // interactive focus.
                if (host.binding != null && !host.hasInteractiveFocus()) {
                    val itemCount = host.planItems.size
                    val targetIndex =
                        if (itemCount <= 0 || host.restoreIndex !in 0 until itemCount) {
                            0
                        } else {
                            host.restoreIndex
                        }
                    val success = host.planItems.getOrNull(targetIndex)?.root?.requestFocus() ?: false
                    Logger.log(
                        "VipPurchaseFragment",
                        "restore plan focus fallback: target=$targetIndex, success=$success"
                    )
                    // The callback runs only when focus actually landed; failures are still
                    // logged.
                    if (success) {
                        host.onRestoreFocusDone?.invoke()
                    }
                }
            }
        }
    }
}
