/*
 * Supplies a new OkHttpClient on each invoke, with 5-second connect and read timeouts and at most
 * five concurrent dispatcher requests.
 */
package app.net2

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * OK client 默认的工厂
 */
object DefaultClientFactory : () -> OkHttpClient {

    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            connectTimeout(5, TimeUnit.SECONDS)
            readTimeout(5, TimeUnit.SECONDS)
        }.build().apply {
            dispatcher.maxRequests = 5
        }
    }
}
