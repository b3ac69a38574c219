/*
 * Holds one lazily built Retrofit for the support-center API, configured with the signing
 * interceptor and its converter factory.
 */
package com.ellerix.feedback.network

import com.ellerix.feedback.FeedbackApp
import com.ellerix.uicore.UiCoreApp
import com.ellerix.uicore.network.RetrofitClient
import retrofit2.Retrofit

object FbRetrofitClient {

    private const val CBS_DEBUG_API = "https://api-debug.example"
    private const val CBS_RELEASE_API = "https://api.example"

    /**
     * The base URL is read only on first use, so later changes to FeedbackApp.cbsApi have no
     * effect; an empty value falls back by build type.
     */
    private val instanceCbs: Retrofit by lazy {
        RetrofitClient.createRetrofit(
            baseUrl = FeedbackApp.cbsApi.ifEmpty {
                if (UiCoreApp.isDebug) CBS_DEBUG_API else CBS_RELEASE_API
            },
            interceptor = CbsHeaderInterceptor(),
            converterFactory = CbsNetConverterFactory()
        )
    }


    /**
     * Each read creates a new service proxy from the shared Retrofit.
     */
    val cbsApi: CbsApi
        get() = instanceCbs.create(CbsApi::class.java)

}
