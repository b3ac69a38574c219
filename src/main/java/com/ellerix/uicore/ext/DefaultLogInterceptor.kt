/*
 * Implements the uicore LogInterceptor interface's five level methods, from verbose to error. Each
 * one passes its tag and message unchanged to the matching android.util.Log call.
 */
package com.ellerix.uicore.ext

import android.util.Log

/**
 * Writes every message to Android's log at its level.
 */
class DefaultLogInterceptor : LogInterceptor {
    /**
     * Each method returns Unit, so the byte count that the Log call returns is dropped.
     */
    override fun logv(tag: String, message: String) {
        Log.v(tag, message)
    }

    override fun logd(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun logi(tag: String, message: String) {
        Log.i(tag, message)
    }

    override fun logw(tag: String, message: String) {
        Log.w(tag, message)
    }

    override fun loge(tag: String, message: String) {
        Log.e(tag, message)
    }
}
