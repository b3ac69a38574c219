/*
 * Reads the app's install referrer from the Play Install Referrer service and passes it on.
 * reportGA checks a stored flag, then connects; on OK, onInstallReferrerResponse reads the
 * referrer string, reports it as JSON through callBack, replays it as an INSTALL_REFERRER
 * broadcast to an analytics receiver, and saves it in trackSp. The saved flag stops later calls,
 * except with enableDebug set, where every call reports again.
 */
package com.ellerix.track.ga

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.RemoteException
import android.util.Log

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.analytics.CampaignTrackingReceiver
import com.google.android.gms.tagmanager.InstallReferrerReceiver
import com.ellerix.track.ElleRixTrack
import com.ellerix.track.track.TAG

import org.json.JSONObject

/**
 * callBack gets an ElleRixTrack.ResponseCode and a message; enableDebug both turns on logging and
 * disables the already-reported check in reportGA.
 */
internal class GAClient(private val context: Context, private val enableDebug: Boolean,
                        private val callBack: ((Int, String) -> Unit)? = null) {

    /**
     * The private "ellerix_track" preferences hold "referrer" (the parsed JSON string) and
     * "is_referrer", written by saveReferrer and read by reportGA.
     */
    private val trackSp: SharedPreferences = context.getSharedPreferences("ellerix_track", Context.MODE_PRIVATE)

    private fun log(msg: String) {
        if (!enableDebug) return
        Log.e(TAG, msg)
    }

    //读取安装来源并上报，然后断开连接
    private fun onInstallReferrerResponse(referrerClient: InstallReferrerClient) {
        // A RemoteException reports FAILURE, ends the connection and returns.
        val response = try {
            referrerClient.installReferrer
        } catch (e: RemoteException) {
            callBack?.invoke(ElleRixTrack.ResponseCode.FAILURE, "onInstallReferrerResponse:error:$e")
            log("onInstallReferrerResponse:error:$e")
            referrerClient.endConnection()
            return
        }
        val referrerUrl = response.installReferrer
        // The same referrer string is parsed to JSON separately for the log, the RESULT callback
        // and the stored value.
        log("referrerUrl:${url2JsonObject(referrerUrl!!)}")
        callBack?.invoke(ElleRixTrack.ResponseCode.RESULT, url2JsonObject(referrerUrl).toString())

        // trackInstallReferrer only queues the broadcast on the main looper, so saving and the OK
        // callback do not wait for it to run.
        trackInstallReferrer(referrerUrl)
        saveReferrer(referrerUrl)

        // The connection is used for this one read and then closed.
        referrerClient.endConnection()
    }

    private fun saveReferrer(referrerUrl: String) {
        // The stored value is the JSON form, not the raw string; apply writes in the background,
        // and the flag makes later non-debug reportGA calls return early.
        trackSp.edit().putString("referrer", url2JsonObject(referrerUrl).toString()).putBoolean("is_referrer", true).apply()
        callBack?.invoke(ElleRixTrack.ResponseCode.OK, "Google GA is report Successful!!")
        callBack?.invoke(ElleRixTrack.ResponseCode.INFO, "注意:::非正式环境不会缓存判断是否已经上报过了,每次都直接上报!!")
    }

    //在主线程模拟 INSTALL_REFERRER 广播，把 installreferrer 交给 GA
    //isNeedGTM: 为 true 时走 GTM 的 InstallReferrerReceiver，否则走 CampaignTrackingReceiver
    private fun trackInstallReferrer(referrerUrl: String, isNeedGTM: Boolean = true) {
        // Posting to the main looper makes onReceive run on the main thread, as it would for a
        // real broadcast.
        Handler(context.mainLooper).post {
            val referrerReceiver = if (isNeedGTM) {
                InstallReferrerReceiver()
            } else {
                CampaignTrackingReceiver()
            }
            referrerReceiver.onReceive(
                context.applicationContext,
                Intent("com.android.vending.INSTALL_REFERRER").apply {
                    putExtra("referrer", referrerUrl)
                }
            )
        }
    }

    /**
     * Splits on "&" and each piece at its first "=", so values may contain "="; pieces without "="
     * are dropped and nothing is URL-decoded. Example: "a=1&b=c=d&e" gives {"a":"1","b":"c=d"},
     * and an empty string gives {}. A repeated key keeps its first position but the last value.
     */
    private fun url2JsonObject(url: String): JSONObject {
        val params: MutableMap<Any?, Any?> = LinkedHashMap()
        for (each in url.split("&")) {
            if (each.contains("=")) {
                try {
                    val splitIndex = each.indexOf('=')
                    val key = each.substring(0, splitIndex)
                    val value = each.substring(splitIndex + 1, each.length)
                    params[key] = value
                } catch (t: Throwable) {
                    // ignored
                }
            }
        }
        return JSONObject(params)
    }

    /**
     * Returns at once after the REPORTED callback when the flag is set outside debug mode;
     * otherwise all results arrive later through the listener and callBack.
     */
    fun reportGA() {
        if (!enableDebug && trackSp.getBoolean("is_referrer", false)) {
            // already reported referrer
            log("ElleRix Track is reported!!")
            callBack?.invoke(ElleRixTrack.ResponseCode.REPORTED, "ElleRix Track is reported!!")
            return
        }

        // A new client is built on every call.
        val referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            // A disconnect is only reported as INFO; no reconnect is tried.
            override fun onInstallReferrerServiceDisconnected() {
                log("onInstallReferrerServiceDisconnected")
                callBack?.invoke(ElleRixTrack.ResponseCode.INFO, "onInstallReferrerServiceDisconnected")
            }

            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                log("onInstallReferrerSetupFinished:$responseCode")
                callBack?.invoke(ElleRixTrack.ResponseCode.INFO, "onInstallReferrerSetupFinished:$responseCode")
                // Any other response code matches no branch, so only the INFO callback above is
                // sent.
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        // 连接成功
                        onInstallReferrerResponse(referrerClient)
                    }
                    // The client reports these from within startConnection, so the exceptions
                    // leave reportGA itself, where getGaSource takes them as its result.
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        // API is not supported by Google Play service.
                        throw Exception("FEATURE_NOT_SUPPORTED")
                    }
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        // Connection couldn't be established.
                        throw Exception("SERVICE_UNAVAILABLE")
                    }
                }
            }
        })
    }
}
