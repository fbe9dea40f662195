package app.adapter

import io.reactivex.Observable
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets service methods return Observable<T>: each subscription runs a clone of the call and emits
 * the body of a successful response, or fails with HttpException. Other return types are left to
 * Retrofit's built-in adapters.
 */
class ApiCallAdapterFactory : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        if (getRawType(returnType) != Observable::class.java) return null
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("Observable return type must be parameterized as Observable<Foo>")
        }
        val bodyType = getParameterUpperBound(0, returnType)
        return object : CallAdapter<Any, Observable<Any>> {
            override fun responseType(): Type = bodyType

            override fun adapt(call: Call<Any>): Observable<Any> = Observable.fromCallable {
                val response = call.clone().execute()
                if (!response.isSuccessful) throw HttpException(response)
                response.body() ?: throw NullPointerException("Response body is null")
            }
        }
    }
}
