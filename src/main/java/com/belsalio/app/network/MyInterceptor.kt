/*
 * Appends fixed JSON content-type, accept-all and connection-close headers to every request before
 * passing it down the chain.
 */
package com.belsalio.app.network

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class MyInterceptor() : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var okhttpRequest = chain.request()
        var requestBuilder = okhttpRequest.newBuilder()
        // addHeader appends, so a value already on the request is kept alongside this one.
        requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8")
        requestBuilder.addHeader("Accept", "*/*")
        requestBuilder.addHeader("Connection", "close")
        okhttpRequest = requestBuilder.build()
        return chain.proceed(okhttpRequest)
    }
}
