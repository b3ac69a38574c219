package com.ellerix.uicore.network

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

object RetrofitClient {
    /** Interceptors the app adds to every client made here, after the caller's own. */
    val interceptors = mutableListOf<Interceptor>()

    /**
     * A Retrofit on its own OkHttp client that runs the interceptor on every request.
     */
    fun createRetrofit(
        baseUrl: String,
        interceptor: Interceptor,
        converterFactory: Converter.Factory
    ): Retrofit {
        // Interceptors run in the order they are added: the caller's first, then the shared list
        // as it stands at this call.
        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .apply { interceptors.forEach { addInterceptor(it) } }
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(converterFactory)
            .build()
    }
}
