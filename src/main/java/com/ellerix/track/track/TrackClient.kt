/*
 * Sends a one-time device report to a server and records success in the private SharedPreferences
 * flag "is_report". It builds a GET URL from a host, a product key, the screen density, the screen
 * size in dp and the default time zone's raw hour offset, then runs it through an OkHttp client
 * with a logging interceptor. reportTrack reads the flag first, calls request, and turns any
 * thrown failure into a FAILURE callback. getSourcePid sends the same URL without the callback,
 * parses the body into TrackDataBean and returns p_source, or "" on any failure.
 */
package com.ellerix.track.track

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.text.format.DateUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager

import com.alibaba.fastjson.JSON
import com.ellerix.track.ElleRixTrack
import com.ellerix.track.bean.TrackDataBean

import java.io.IOException
import java.math.BigDecimal
import java.util.TimeZone

import kotlin.math.roundToInt

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

const val TAG = "ElleRix_Track"

class TrackClient(
    private val context: Context,
    private val enableDebug: Boolean = false,
    private val callBack: ((code: Int, message: String) -> Unit)? = null
) {
    private val okHttpClient: OkHttpClient
    /**
     * Holds "is_report", written by request and getSourcePid and read by reportTrack, so a success
     * persists across app starts.
     */
    private val trackSp: SharedPreferences = context.getSharedPreferences("ellerix_track", Context.MODE_PRIVATE)
    /**
     * Real metrics measure the whole display without subtracting system decorations; only density
     * is taken from them, for pixel_ratio.
     */
    private fun getDisplayMetrics(context: Context): DisplayMetrics {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        return displayMetrics
    }

    /**
     * Example: a 1080x1920 px screen at density 2.75 gives 393*698, or 390*690 with needFormat;
     * request calls it without needFormat, so values are not rounded down.
     */
    private fun getScreenResolution(context: Context, needFormat: Boolean = false): String {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        windowManager.defaultDisplay.getRealSize(point)  // 获取屏幕大小

        val height = point.y // 屏幕高度（像素），如：1920px
        val width = point.x  // 屏幕宽度（像素），如：1080px
        var phoneHeight = px2dip(context, height)
        var phoneWidth = px2dip(context, width)
        if (needFormat) {
            if (phoneHeight % 10 != 0) {
                // Integer division truncates, so this rounds down to a multiple of 10, never up.
                phoneHeight = (phoneHeight / 10) * 10
            }
            if (phoneWidth % 10 != 0) {
                phoneWidth = (phoneWidth / 10) * 10
            }
        }
        return "$phoneWidth*$phoneHeight"
    }

    /**
     * Messages go out at error level, and only when enableDebug is true.
     */
    private fun log(message: String?) {
        if (!enableDebug) return
        Log.e(TAG, "$message")
    }

    /**
     * okHttpClient is a val without an initializer, so this block is where it gets its only value.
     */
    init {
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(MyLogInterceptor(enableDebug))
            .build()
    }

    /**
     * Inner class so it can use TAG; showLogAble hands back the enableDebug value passed to the
     * constructor.
     */
    inner class MyLogInterceptor constructor(private val enable: Boolean) : LogInterceptor() {
        override fun log(message: String?) {
            //request
            Log.e(TAG, "http request:\n$message")
            Log.e(TAG, "_____________________________________________")

        }

        override fun messageLog(message: String?) {
            //response
            Log.e(TAG, "http response:\n$message")
            Log.e(TAG, "_____________________________________________")
        }

        override fun showLogAble(): Boolean {
            return enable
        }
    }

    /**
     * Divides by density and rounds to nearest, e.g. 1080 px at 2.625 gives 411.43, then 411.
     */
    private fun px2dip(context: Context, pxValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale).roundToInt()
    }

    /**
     * Going through Float.toString avoids the long binary expansion that BigDecimal(Float) would
     * give: 3.0f becomes "3" and 2.75f stays "2.75".
     */
    private fun removeTrailingZeros(data: Float): String {
        val decimal = BigDecimal(data.toString())
        return decimal.stripTrailingZeros().toPlainString()
    }

    private suspend fun request(host: String, productKey: String) {
        // strip trailing slashes; the path below starts with one
        val rootUrl = if (host.endsWith("/")) {
            host.trimEnd('/')
        } else {
            host
        }
        // rawOffset ignores daylight saving, and Long division truncates, so UTC+5:30 (19800000 ms
        // / 3600000) is sent as 5.
        val url = "${rootUrl}/app/v2/get_info?pid=${productKey}" +
                "&pixel_ratio=${removeTrailingZeros(getDisplayMetrics(context).density)}" +
                "&screen_resolution=${
                    getScreenResolution(
                        context
                    )
                }" +
                "&timezone_offset=${TimeZone.getDefault().rawOffset / DateUtils.HOUR_IN_MILLIS}"

        val request = Request.Builder()
            .header("content-type", "application/json;charset=utf-8")
            .url(url)
            .build()

        log("上报完整请求:$url")
        callBack?.invoke(ElleRixTrack.ResponseCode.INFO, "上报完整请求:$url")
        val call: Call = okHttpClient.newCall(request)
        var code = 0
        try {
            // execute is synchronous, so it blocks whichever thread the caller's coroutine runs
            // on.
            val response = call.execute()
            val bodyString = response.body?.string() ?: ""
            if (bodyString.isNotEmpty()) {
                log("string:$response")
            }
            // An empty body makes JSONObject throw, which lands in the catch below and is
            // rethrown.
            val json = JSONObject(bodyString)
            code = json.optInt("code")
            log("$response")
            callBack?.invoke(ElleRixTrack.ResponseCode.INFO, "$response")
            // A non-200 code becomes an IOException carrying the server's msg, so the flag stays
            // unset and reportTrack reports FAILURE.
            if (code != 200) {
                throw IOException(json.optString("msg"))
            } else {
                // 标记为已上报
                trackSp.edit().putBoolean("is_report", true).apply()
                log("ElleRix Track is report Successful!!")
                callBack?.invoke(ElleRixTrack.ResponseCode.OK, "ElleRix Track is report Successful!!")
            }
            //非正式环境提示如果没有上报.
            if (enableDebug) {
                log("注意:::非正式环境不会缓存判断是否已经上报过了,每次都直接上报!!")
                callBack?.invoke(ElleRixTrack.ResponseCode.INFO, "注意:::非正式环境不会缓存判断是否已经上报过了,每次都直接上报!!")
            }
        } catch (e: Exception) {
            e.message?.let { log(it) }
            // Rethrown so reportTrack can turn it into the FAILURE callback.
            throw e
        }
    }

    /**
     * Unlike request, this never invokes the callback and never throws: every failure path returns
     * "".
     */
    suspend fun getSourcePid(
        host: String,
        productKey: String
    ): String? {
        // strip trailing slashes; the path below starts with one
        val rootUrl = if (host.endsWith("/")) {
            host.trimEnd('/')
        } else {
            host
        }
        val url = "${rootUrl}/app/v2/get_info?pid=${productKey}" +
                "&pixel_ratio=${removeTrailingZeros(getDisplayMetrics(context).density)}" +
                "&screen_resolution=${
                    getScreenResolution(
                        context
                    )
                }" +
                "&timezone_offset=${TimeZone.getDefault().rawOffset / DateUtils.HOUR_IN_MILLIS}"

        val request = Request.Builder()
            .header("content-type", "application/json;charset=utf-8")
            .url(url)
            .build()

        log("上报完整请求:$url")
        val call: Call = okHttpClient.newCall(request)
        try {
            val response = call.execute()
            val bodyString = response.body?.string() ?: ""
            val body = JSON.parseObject(bodyString, TrackDataBean::class.java)
            if (bodyString.isNotEmpty()) {
                log("string:$response")
            }
            log("$response")
            if (body.code == 200) {
                // 标记为已上报
                trackSp.edit().putBoolean("is_report", true).apply()
                // Only a code of 200 sets the flag; a parse error or any exception in this chain
                // ends in the catch.
                return body.data.info.p_source
            }
        } catch (e: Exception) {
            e.message?.let { log(it) }
        }
        return ""
    }

    internal suspend fun reportTrack(host: String, productKey: String) {
        // With debug on, the flag is ignored and every call sends the request again.
        if (!enableDebug && trackSp.getBoolean("is_report", false)) {
            log("ElleRix Track is reported!!")
            callBack?.invoke(ElleRixTrack.ResponseCode.REPORTED, "ElleRix Track is reported!!")
            return
        }
        try {
            request(host, productKey)
        } catch (e: Throwable) {
            log("ElleRix Track is report Error,message:[${e.message}] ;\n It Will report again next start up!!")
            callBack?.invoke(
                ElleRixTrack.ResponseCode.FAILURE,
                "ElleRix Track is report Error,message:[${e.message}] ;\n It Will report again next start up!!"
            )
        }
    }
}
