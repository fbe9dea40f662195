/*
 * Resolves the TN and handler fields once, at object initialization. hookToast then uses them on
 * each toast to replace the stored handler with a SafeHandler around it.
 */
package app.common.util

import android.os.Build
import android.os.Handler
import android.widget.Toast
import java.lang.reflect.Field

/**
 * On API 25, wraps the handler of a Toast's TN in a [SafeHandler] so exceptions
 * thrown while dispatching its messages are caught.
 */
internal object ToastHandlerHook {

    private var toastTnField: Field? = null
    private var toastHandlerField: Field? = null

    init {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                toastTnField = Toast::class.java.getDeclaredField("mTN").apply { isAccessible = true }
                // If this lookup throws, toastHandlerField stays null and hookToast returns
                // without changing the toast.
                toastHandlerField = toastTnField?.type?.getDeclaredField("mHandler")?.apply { isAccessible = true }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun hookToast(toast: Toast) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return
        }

        try {
            val tnObject = toastTnField?.get(toast) ?: return
            val tHandler = toastHandlerField?.get(tnObject) as Handler? ?: return
            // Each call wraps whatever handler is stored at that moment, so hooking the same toast
            // twice nests one SafeHandler inside another.
            toastHandlerField?.set(tnObject, SafeHandler(tHandler))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
