/*
 * Collects a host, a product key, an optional OkHttp client and a debug flag, then passes them to
 * a new ElleRixTrackClient when getSourceInfo runs. Instances come only from create. Each setter
 * returns the same instance, so calls can be chained. setHost and setProduct must be given
 * non-empty values before getSourceInfo is called.
 */
package com.ellerix.track

import android.content.Context
import com.ellerix.track.bean.SourceInfoBean
import com.ellerix.track.track.ElleRixTrackClient
import okhttp3.OkHttpClient

/**
 * Track构造类
 */
class ElleRixTrack private constructor(private val context: Context) {

    /**
     * 设置IMyfoneTrack的后台服务地址
     */
    private var host: String = ""
    /**
     * Track product key
     */
    private var productKey: String = ""

    /**
     * @hide
     */
    private var enableDebug = false

    /**
     * 初始化后台相关的参数
     */
    fun setHost(host: String): ElleRixTrack = apply {
        this.host = host
    }

    private var okHttpClient: OkHttpClient? = null

    fun setOkHttpClient(client: OkHttpClient): ElleRixTrack = apply {
        this.okHttpClient = client
    }

    /**
     * 设置产品的ProductKey
     */
    fun setProduct(productKey: String): ElleRixTrack = apply {
        this.productKey = productKey
    }

    /**
     * 开启DEBUG模式，默认为开启，可以使用该方法设置开关
     */
    fun enableDebug(enable: Boolean = true): ElleRixTrack = apply {
        this.enableDebug = enable
    }


    /**
     * 获取当前的Track，构造Track
     * @throws Exception
     */
    suspend fun getSourceInfo(): SourceInfoBean? {
        // An unset host or product key is still the empty-string default, so the call throws here
        // and no client is built.
        if (host.isEmpty()) {
            throw Exception("需要初始化host")
        }
        if (productKey.isEmpty()) {
            throw Exception("需要初始化productKey")
        }
        // A new client is built on every call. The custom OkHttp client is passed on only if one
        // was set. The debug flag is always forwarded, and it is false unless enableDebug was
        // called.
        return ElleRixTrackClient(context).apply {
            okHttpClient?.let(::setOkHttpClient)
            enableDebug(enableDebug)
        }.getSourceInfo(host = host, productKey = productKey)

    }

    companion object {

        /**
         * 构造IMyfoneTrack
         * @param context Context
         */
        fun create(context: Context): ElleRixTrack = ElleRixTrack(context)
    }

    /**
     * With SOURCE retention this annotation is not kept at runtime; its companion only groups the
     * result codes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ResponseCode {

        companion object {


            /**
             * 上报成功
             */
            var OK = 0

            var REPORTED = 1

            /**
             * 上报失败
             */
            var FAILURE = -1

            /**
             * 获取定义的配置信息结果
             */
            var INFO = 2

            /**
             * 获取地址跳转的结果
             */
            var RESULT = 3
        }
    }
}
