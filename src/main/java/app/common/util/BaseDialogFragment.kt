package app.common.util

import androidx.fragment.app.DialogFragment

/**
 * Dialog fragment that reports its button events to [callback].
 */
open class BaseDialogFragment : DialogFragment() {
    var callback: DialogCallback? = null
}
