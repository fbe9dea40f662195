/*
 * Waits one second, then seeks whatever player ActionHandler holds at that moment. If none exists,
 * nothing happens, and all errors are swallowed.
 */
package app.dlna

import android.util.Log

class SeekTask(private val handler:ActionHandler,private val position:Long):Runnable {
    override fun run() {
        try {
            Thread.sleep(1000)
            Log.e(handler.tag, "seek: currentPlayer:" + handler.player)
            handler.player?.seekTo(position)
        }catch (ignore:Throwable){}
    }
}
