/*
 * Logs stopRecord and runs the optional listener Task, if one is set; the context is not stored.
 */
package com.dalsaria.castscreen

import android.content.Context
import logging.Logger as LOGS

class CastSession(

        context: Context
) {

    val tag: String = CastSession::class.java.simpleName

    var listener: Task? = null

    fun stopRecord() {
        LOGS.d(tag, "stopRecord: ")
        listener?.execute()
    }

}
