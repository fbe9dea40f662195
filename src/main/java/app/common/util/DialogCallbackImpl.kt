package app.common.util

/**
 * Dialog callback made of two actions: [onBack] for the cancel button and [onOk] for the confirm
 * button; a null action does nothing.
 */
class DialogCallbackImpl(
    private val onBack: (() -> Unit)?,
    private val onOk: (() -> Unit)?,
) : DialogCallback {

    override fun onPositiveClick() {
        onOk?.invoke()
    }

    override fun onNegativeClick() {
        onBack?.invoke()
    }
}
