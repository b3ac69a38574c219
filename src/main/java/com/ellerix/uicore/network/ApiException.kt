package com.ellerix.uicore.network

/**
 * A failed request as the UI shows it: a code and a message fit for a toast.
 */
class ApiException(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause)
