package dialog

import app.common.util.DialogCallback

/**
 * Hint dialog callbacks given as functions: [onConfirm] runs on the confirm button, [onBack] on the
 * cancel button, and [onDismiss] whenever the dialog goes away.
 */
class HintDialogCallbacks(
    private val onDismiss: () -> Unit,
    private val onConfirm: () -> Unit,
    private val onBack: () -> Unit,
) : DialogCallback {

    override fun onPositiveClick() {
        onConfirm.invoke()
    }

    override fun onNegativeClick() {
        onBack.invoke()
    }

    override fun onDismiss() {
        onDismiss.invoke()
    }
}
