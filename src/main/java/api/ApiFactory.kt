/*
 * Builds the app's Retrofit services, and each of the three properties creates its service lazily,
 * once, under synchronization. They all use createHttpClient, which adds a logging interceptor
 * first, then any extra interceptors, with 20-second connect, read and write timeouts. The screen
 * service adds an EncryptedHeaderInterceptor and records a tracker call. The two client services
 * differ only in base URL, calling the matching tracker method while building, and add
 * ApiCallAdapterFactory.
 */
package api

import androidx.appcompat.widget.CommonUtils
import app.adapter.ApiCallAdapterFactory
import logging.Logger
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiFactory {
    val config = CommonUtils.tracker()
    /**
     * trackApiCall fires only on the first read, because the lazy block runs just once.
     */
    val service by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createApiService(config, EncryptedHeaderInterceptor()) }
    val primaryService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createRetrofit(true).create(ClientServiceApi::class.java) }
    val secondaryService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createRetrofit(false).create(ClientServiceApi::class.java) }

    @JvmStatic
    private fun createApiService(
        config: CommonUtils.Tracker,
        vararg interceptors: Interceptor
    ): ScreenApi {
        val client = createHttpClient(listOf<Interceptor>(*interceptors))
        config.trackApiCall()
        return Retrofit.Builder()
            .baseUrl("http://host3.example/v1/core/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ScreenApi::class.java)
    }

    /**
     * Each call builds a new Retrofit and client; only the lazy properties cache one.
     */
    fun createRetrofit(isPrimary: Boolean): Retrofit {
        return Retrofit.Builder()
            .baseUrl(
                if (isPrimary) {
                    config.trackPrimary()
                    "http://host1.example/"
                } else {
                    config.trackSecondary()
                    "http://host2.example/"
                }
            )
            .client(createHttpClient(null))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(ApiCallAdapterFactory())
            .build()
    }

    fun createHttpClient(interceptors: List<Interceptor>?): OkHttpClient {
        // At level NONE the logging interceptor passes nothing to HttpLogSink.
        val interceptor = HttpLoggingInterceptor(HttpLogSink()).setLevel(HttpLoggingInterceptor.Level.NONE)
        return OkHttpClient.Builder().apply {
            addInterceptor(interceptor)
            // A null list adds no extra interceptors; they run after the logger in list order.
            interceptors?.forEach { addInterceptor(it) }
            connectTimeout(20, TimeUnit.SECONDS)
            readTimeout(20, TimeUnit.SECONDS)
            writeTimeout(20, TimeUnit.SECONDS)
        }.build()
    }

    class HttpLogSink : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Logger.log("HttpLogInfo", message)
        }
    }
}
