/*
 * Resolves where an install came from for a product key and returns a SourceInfoBean holding the
 * source pid, the custom source and the product key. getSourceInfo first reads both values from
 * the app's "<package>_preferences" SharedPreferences. If they are not there, it queries the
 * host's get_info endpoint over OkHttp. Only if that yields nothing does it fall back to a GA
 * report, whose callback is turned into a suspending result. Any resolved pair with both fields
 * non-empty is written back, so later calls are answered locally. enableDebug gates all logging.
 */
package com.ellerix.track.track

import android.content.Context
import android.content.SharedPreferences
import android.text.format.DateUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.ellerix.track.ElleRixTrack
import com.ellerix.track.bean.GaSourceBean
import com.ellerix.track.bean.SourceInfoBean
import com.ellerix.track.bean.TrackDataBean
import com.ellerix.track.ga.GAClient
import com.ellerix.track.utils.IPUtils
import java.io.Serializable
import java.util.TimeZone
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.OkHttpClient
import okhttp3.Request

class ElleRixTrackClient(val context: Context) {
    /**
     * Preference keys for the cached pair; both must hold non-empty values before a cached answer
     * is used.
     */
    private val SOURCE_PID = "SourcePid"

    //自定义来源
    private val SOURCE_CUSTOM = "SourceCustom"

    private var enableDebug = false

    /**
     * Null until setOkHttpClient or the first web lookup; initOkHttpClient never replaces a client
     * that is already set.
     */
    private var okHttpClient: OkHttpClient? = null

    private fun initOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = OkHttpClient()
        }
    }

    /**
     * 设置OKHttpClient,以自定义一些配置
     */
    fun setOkHttpClient(client: OkHttpClient) {
        this.okHttpClient = client
    }

    /**
     * Each call returns a new editor, so every put needs its own apply.
     */
    private fun getDefaultSharedPreferencesEdit(): SharedPreferences.Editor {
        return context.getSharedPreferences(
            context.packageName + "_preferences",
            Context.MODE_PRIVATE
        ).edit()
    }

    private fun getPreferencesSourcePid(): String {
        return context.getSharedPreferences(
            context.packageName + "_preferences",
            Context.MODE_PRIVATE
        ).getString(SOURCE_PID, "") ?: ""
    }

    private fun getPreferencesSourceCustom(): String {
        return context.getSharedPreferences(
            context.packageName + "_preferences",
            Context.MODE_PRIVATE
        ).getString(SOURCE_CUSTOM, "") ?: ""
    }


    fun enableDebug(enable: Boolean = true) {
        this.enableDebug = enable
    }

    /**
     * 获取本地存储的来源数据
     */
    fun getLocalSourceInfo(pid: String): SourceInfoBean? {
        val sourcePid = getPreferencesSourcePid()
        val custom = getPreferencesSourceCustom()
        if (sourcePid.isNotEmpty() && custom.isNotEmpty()) {
            return SourceInfoBean(sourcePid, custom, pid)
        }
        return null
    }

    /**
     * 获取sourcePid
     */
    private fun getWebSourcePid(host: String, productKey: String): SourceInfoBean? {
        log("------------------getWebSourcePid-------")
        initOkHttpClient()
        val timeZone = TimeZone.getDefault()
        // rawOffset is an Int and HOUR_IN_MILLIS a Long, so this is whole-hour division that
        // ignores daylight saving: UTC+8 gives 28,800,000 / 3,600,000 = 8, while UTC+5:30 gives
        // 19,800,000 / 3,600,000 = 5.
        val offset = timeZone.rawOffset / DateUtils.HOUR_IN_MILLIS
        var hostUrl = host
        if (host.endsWith("/")) {
            hostUrl = host.trimEnd('/')
        }
        val url =
            "$hostUrl/app/v2/get_info?pid=$productKey&pixel_ratio=${
                IPUtils.getPixelRatio(
                    context
                )
            }&screen_resolution=${
                IPUtils.getScreenResolution(
                    context
                )
            }&timezone_offset=$offset"

        val request = Request.Builder()
            .header("content-type", "application/json;charset=utf-8")
            .url(url)
            .build()
        log("上报完整请求:$url")
        val call = okHttpClient!!.newCall(request)
        log("------------------start response-------")
        // Runs synchronously on the calling thread. An I/O exception thrown here propagates out
        // through getSourceInfo and skips the GA fallback, whereas an empty body or a parse
        // failure below returns null.
        val executeResponse = call.execute()
        val body = executeResponse.body
        val source = body?.string() ?: ""
        if (source.isEmpty()) {
            return null
        }
        log("------------------get string-------")
        log("------来源数据：$source------")
        val parseObject: TrackDataBean?
        try {
            log("------------------ parseObject-------")
            parseObject = JSON.parseObject(source, TrackDataBean::class.java)
        } catch (throwable: Throwable) {
            log("------------------ parseObject-exception------")
            throwable.printStackTrace()
            return null
        }
        if (parseObject == null) {
            return null
        }
        // Only source_site must be non-empty. An empty p_source still produces a result, which
        // getSourceInfo returns but does not cache.
        if (parseObject.code == 200) {
            val sourcePid = parseObject.data.info.p_source
            val sourceSite = parseObject.data.info.source_site
            if (sourceSite.isEmpty()) {
                log("------------------ sourcePid isEmpty------")
                return null
            }
            log("成功返回SourceInfoBean")
            return SourceInfoBean(sourcePid, sourceSite, productKey)
        }
        return null
    }

    /**
     * 上报谷歌GA数据
     */
    private suspend fun getGaSource(): GaSourceBean? {
        log("---------ga start----------")
        // A failure of reportGA is delivered as the value, not as an exception
        val resultMsg = suspendCancellableCoroutine<Serializable> {
            val result = kotlin.runCatching {
                // Only the first callback with ResponseCode.RESULT resumes the coroutine, and the
                // isCompleted check prevents a second resume. If neither that callback nor an
                // exception arrives, the coroutine stays suspended until it is cancelled.
                GAClient(context, enableDebug) { code, msg ->
                    if (!it.isCompleted && code == ElleRixTrack.ResponseCode.RESULT) {
                        log("---------ga code: $code")
                        log("---------ga msg: $msg")
                        it.resumeWith(Result.success(msg))
                    }
                }.reportGA()
            }.exceptionOrNull()
            // An exception thrown synchronously while constructing GAClient or calling reportGA is
            // resumed as the value.
            if (result != null) {
                if (!it.isCompleted) {
                    it.resumeWith(Result.success(result))
                }
            }
        }

        // A resumed Throwable that is not an Exception matches neither branch and also ends in
        // null.
        if (resultMsg is Exception) {
            log("---------ga Exception: ${resultMsg.message}")
            return null
        } else if (resultMsg is String && resultMsg.isNotEmpty()) {
            runCatching {
                JSON.parseObject(resultMsg, GaSourceBean::class.java)
            }
                .onSuccess {
                    log("---------parseObject success----------")
                    // Because onSuccess is inline, this returns from getGaSource itself; when
                    // parsing fails, execution falls through to the final null.
                    return it
                }
                .onFailure {
                    it.localizedMessage?.let { log(it) }
                }
        }
        log("---------ga end----------")

        return null
    }

    private suspend fun processSourcePid(host: String, productKey: String): SourceInfoBean? {
        val sourcePidBean = getWebSourcePid(host, productKey)
        if (sourcePidBean != null) {
            return sourcePidBean
        }
        //进入谷歌GA上报流程
        val gaSource = getGaSource()
        if (gaSource != null) {
            val utmSource = gaSource.utm_source
            if (utmSource != null && utmSource.isNotEmpty()) {
                // GA results carry the fixed pid "0" with utm_source as the custom value, so a
                // non-empty utm_source always yields a pair that getSourceInfo caches.
                return SourceInfoBean("0", gaSource.utm_source, productKey)
            }
        }
        return null
    }

    private fun saveSourceInfo(sourcePid: String, custom: String) {
        // The two apply calls each write to disk asynchronously through separate editors.
        getDefaultSharedPreferencesEdit().putString(SOURCE_PID, sourcePid).apply()
        getDefaultSharedPreferencesEdit().putString(SOURCE_CUSTOM, custom).apply()
    }

    suspend fun getSourceInfo(host: String, productKey: String): SourceInfoBean? {
        //获取本地SourcePid
        val sourcePid = getPreferencesSourcePid()
        val custom = getPreferencesSourceCustom()
        if (sourcePid.isNotEmpty() && custom.isNotEmpty()) {
            log("本地来源数据 SourcePid：$sourcePid")
            log("本地来源数据 Custom：$custom")
            return SourceInfoBean(sourcePid, custom, productKey)
        }
        //获取线上SourcePid
        val sourcePidBean = processSourcePid(host, productKey)
        if (sourcePidBean != null) {
            // Caching only complete pairs keeps this method consistent with the cache check at its
            // top, which accepts any pair stored here.
            if (sourcePidBean.sourcePid.isNotEmpty() && sourcePidBean.custom.isNotEmpty()) {
                saveSourceInfo(sourcePidBean.sourcePid, sourcePidBean.custom)
            }
        }
        return sourcePidBean
    }

    internal fun log(string: String) {
        // Messages are written at error level, and nothing is logged while debug is off.
        if (enableDebug) {
            Log.e(TAG, string)
        }
    }
}
