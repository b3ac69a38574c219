package com.ellerix.track.track

import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that hands the request and the response, as text, to its subclass's log
 * methods while showLogAble() is true.
 */
abstract class LogInterceptor : Interceptor {
    abstract fun log(message: String?)

    abstract fun messageLog(message: String?)

    abstract fun showLogAble(): Boolean

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // With logging off, the request goes through unchanged and nothing is read.
        if (!showLogAble()) return chain.proceed(request)
        log("${request.method} ${request.url}\n${request.headers}")
        val response = chain.proceed(request)
        // peekBody reads a copy, so the caller can still read the body. Long.MAX_VALUE buffers all
        // of it.
        messageLog("${response.code} ${request.url}\n${response.peekBody(Long.MAX_VALUE).string()}")
        return response
    }
}
