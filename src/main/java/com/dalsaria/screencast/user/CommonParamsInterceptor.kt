/*
 * Adds common parameters from a provider to outgoing requests, without overriding values the
 * caller already set. GET requests get them as query parameters. POST requests with no body or a
 * form body get them merged into a rebuilt form body. Other methods, and POST bodies of other
 * types, pass through unchanged.
 */
package com.dalsaria.screencast.user

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class CommonParamsInterceptor(
    private val paramsProvider: () -> Map<String, String> = CommonParamsProvider,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The provider is called once per request, so values such as the user's dbid reflect the
        // state at send time.
        val params = paramsProvider()
        var request = chain.request()

        if (request.method == "GET") {
            if (params.isNotEmpty()) {
                val urlBuilder = request.url.newBuilder()
                for ((key, value) in params) {
                    // Existing query keys win: for a URL already holding ?channel=x, the
                    // provider's channel is skipped.
                    if (request.url.queryParameter(key) == null) {
                        urlBuilder.addQueryParameter(key, value)
                    }
                }
                request = request.newBuilder().url(urlBuilder.build()).build()
            }
        } else if (request.method == "POST" && params.isNotEmpty()) {
            val existingBody = request.body
            // JSON or multipart POST bodies are left as they are. A null body becomes a form body
            // holding only the params.
            if (existingBody == null || existingBody is FormBody) {
                val builder = FormBody.Builder()
                if (existingBody is FormBody) {
                    for (i in 0 until existingBody.size) {
                        // Copies existing fields in encoded form so they are not encoded a second
                        // time.
                        builder.addEncoded(
                            existingBody.encodedName(i),
                            existingBody.encodedValue(i),
                        )
                    }
                }
                for ((key, value) in params) {
                    // Compares decoded names, so a dbid field already in the form keeps its value
                    // and the provider's dbid is not added.
                    if (existingBody !is FormBody || (0 until existingBody.size).none { existingBody.name(it) == key }) {
                        builder.add(key, value)
                    }
                }
                // Reuses the original method while swapping in the new body.
                request = request.newBuilder()
                    .method(request.method, builder.build())
                    .build()
            }
        }
        return chain.proceed(request)
    }
}
