/*
 * Sets each request's cache policy by whether the Retrofit interface method behind it has
 * @Catchable. Methods without it get no-store. Annotated methods force the network first; if that
 * throws, the request is sent once more with a max-stale policy, so that an old cached response
 * can be accepted. Requests with no Invocation tag go out with only a rebuild.
 */
package com.belsalio.app.network

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit

class MainInterceptor() : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()
        val requestBuilder = request.newBuilder()
        // Retrofit attaches this tag to the requests it builds, so null means the request came
        // from somewhere else.
        val invocation: Invocation? = request.tag(Invocation::class.java)
        if (invocation != null) {
            val method: Method = invocation.method()
            val annotation: Catchable? = method.getAnnotation(Catchable::class.java)

            if (annotation == null) {
                requestBuilder.cacheControl(
                    CacheControl.Builder().noStore().build()
                )
                request = requestBuilder.build()
                return chain.proceed(request)
            }

            try {
                requestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
                request = requestBuilder.build()
                return chain.proceed(request)
            } catch (t: Throwable) {
                t.printStackTrace()
                val httpCacheControl = CacheControl.Builder()
                    .maxStale(Int.MAX_VALUE, TimeUnit.DAYS)
                    .build()
                requestBuilder.cacheControl(httpCacheControl)
            }
        }
        request = requestBuilder.build()
        return chain.proceed(request)
    }
}
