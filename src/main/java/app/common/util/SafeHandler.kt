/*
 * Dispatches messages inside a try block that prints and swallows any Exception, and forwards
 * handleMessage to the delegate when there is one.
 */
package app.common.util

import android.os.Handler
import android.os.Message

internal class SafeHandler(val delegate: Handler?) : Handler() {

    override fun dispatchMessage(msg: Message) {
        try {
            super.dispatchMessage(msg)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun handleMessage(msg: Message) {
        delegate?.handleMessage(msg)
    }
}
