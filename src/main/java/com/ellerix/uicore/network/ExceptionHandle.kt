package com.ellerix.uicore.network

import com.google.gson.JsonParseException
import java.io.IOException
import java.net.SocketTimeoutException
import org.json.JSONException
import retrofit2.HttpException

/**
 * In handle, SocketTimeoutException must stay before IOException, its superclass. Otherwise
 * timeouts would read as network errors.
 */
object ExceptionHandle {
    /**
     * These codes lie above the HTTP status codes, which handle also passes on as codes.
     */
    const val UNKNOWN = 1000
    const val PARSE_ERROR = 1001
    const val NETWORK_ERROR = 1002
    const val TIMEOUT_ERROR = 1003

    /**
     * Turns any failure into an ApiException: an ApiException as it is, an HTTP error with its
     * status code, timeouts, other network failures and unreadable answers with their own codes.
     */
    fun handle(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is HttpException -> ApiException(e.code(), "Server error (${e.code()})", e)
        is SocketTimeoutException -> ApiException(TIMEOUT_ERROR, "The connection timed out", e)
        is IOException -> ApiException(NETWORK_ERROR, "Network error, please check your connection", e)
        is JsonParseException, is JSONException -> ApiException(PARSE_ERROR, "Could not read the server's answer", e)
        else -> ApiException(UNKNOWN, e.message ?: "Unknown error", e)
    }
}
