/*
 * Forwards an OkHttp result to FriendlyNameCallback as body text on success, or as null on
 * failure, a non-2xx status or a missing body. It always passes the call given at construction
 * rather than OkHttp's.
 */
package app.net2

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class DeviceCallback(private val listener: FriendlyNameCallback?, private val call: Call?) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        listener?.onResponse(this.call, null)
    }

    override fun onResponse(call: Call, response: Response) {
        if (!response.isSuccessful) {
            listener?.onResponse(this.call, null)
            return
        }

        response.body?.let { body ->
            listener?.run {
                // string() reads the whole body into memory.
                val text: String = body.string()
                onResponse(this@DeviceCallback.call, text)
            }
        } ?: listener?.onResponse(this@DeviceCallback.call, null)
    }
}
