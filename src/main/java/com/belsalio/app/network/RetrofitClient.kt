/*
 * Builds the Retrofit APIService. It uses a Gson that writes nulls and NaN or Infinity and parses
 * leniently. It also uses an OkHttp client with MyInterceptor, one-minute connect and read
 * timeouts, and RxJava 2 call adapters. Each call to create builds a new client and service, with
 * nothing shared between calls.
 */
package com.belsalio.app.network

import android.content.Context
import android.util.Log
import com.belsalio.app.constants.Constants
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitClient {
    companion object {
        fun create(context: Context): APIService {
            val gson = GsonBuilder()
                    .serializeNulls()
                    .serializeSpecialFloatingPointValues()
                    .setLenient()
                    .create()

            val interceptor = MyInterceptor()

            val okHttpClient = OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build()


            val retrofit = Retrofit.Builder()
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    // The setting belsalio.api.url, when given, sends every request to that server instead.
                    .baseUrl(System.getProperty("belsalio.api.url") ?: Constants.BASE_URL)
                    .build()

            // This logs the constant even when the system property replaces the base URL.
            Log.e("RetrofitClient Constants.BASE_URL ", Constants.BASE_URL)

            return retrofit.create(APIService::class.java)
        }
    }
}
