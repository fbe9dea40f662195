/*
 * Builds one shared Retrofit client for UserApi on first access. Every call made through it passes
 * through CommonParamsInterceptor and the imported header interceptor, and Gson converts bodies.
 */
package com.dalsaria.screencast.user

import api.ApiFactory
import api.EncryptedHeaderInterceptor as ApiHeaderInterceptor
import app.config.AppUtil
import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.Gson
import kotlin.LazyThreadSafetyMode

object ApiServiceHolder {
    /**
     * The synchronized lazy block means concurrent first callers build only one instance.
     * JvmStatic lets Java call the getter as a static method.
     */
    @get:JvmStatic
    val service: UserApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit2.Retrofit.Builder()
            .baseUrl(AppUtil.baseUrl)
            .client(ApiFactory.createHttpClient(listOf(CommonParamsInterceptor(), ApiHeaderInterceptor())))
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(UserApi::class.java)
    }
}
