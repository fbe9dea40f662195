/*
 * Holds one shared OkHttpClient with 20-second connect and read timeouts; the holder is built on
 * the first read of instance.value under a synchronized lazy.
 */
package app.upnp

import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.OkHttpClient

class HttpClientHolder {

    val client: OkHttpClient = OkHttpClient.Builder().apply {
        connectTimeout(20L, TimeUnit.SECONDS)
        readTimeout(20L, TimeUnit.SECONDS)
    }.build()

    companion object {
        val instance: Lazy<HttpClientHolder> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HttpClientHolder()
        }
    }
}
