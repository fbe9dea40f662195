/*
 * Shows a hint dialog whose title and confirm and cancel labels come from resources. The USB debug
 * enable action is wired to the dialog.
 */
package com.dalsaria.screencast.applist

import com.dalsaria.screencast.widget.HintDialog

class UsbDebugDialogAction(
    private val activity: AppListActivity
) : Function0<Unit> {
    override fun invoke() {
        val confirmAction = UsbDebugEnableAction(activity)
        val title = activity.resources.getString(2131886165)
        val confirmText = activity.resources.getString(2131886164)
        val cancelText = activity.resources.getString(2131886163)
        val dialog = HintDialog.create(
            title = title,
            okTitle = confirmText,
            cancelTitle = cancelText
        )
        // The enable action is wrapped and set as the dismiss listener rather than bound to the
        // confirm label.
        dialog.dismissListener = InvokeCallbackAction(confirmAction)
        dialog.show(activity.supportFragmentManager, "HintDialog")
    }
}
