/*
 * Builds one shared HTTP client and the Retrofit instance that turns service interfaces into API
 * objects. Each request passes through AppInterceptor, then HostSetting, then logging. JSON bodies
 * are decoded leniently. init must run before getApi, because the Retrofit instance stays null
 * until then.
 */
package smb.z.base.http

import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import smb.z.base.BuildConfig
import smb.z.base.http.converter.create
import smb.z.base.http.interceptor.AppInterceptor

object OkHttp {

    private const val baseUrl = BuildConfig.BASE_URL

    /**
     * This is null until init runs, and getApi throws while it is null.
     */
    private var retrofit: Retrofit? = null

    private val json = Json {
        ignoreUnknownKeys = true//忽略未知的json字段
        coerceInputValues = true//字段缺省：忽略为null的字段，null字段：使用默认值
    }

    private val contentType = "application/json; charset=UTF-8".toMediaType()

    /**
     * The logging interceptor is added after AppInterceptor, so it logs the request as
     * AppInterceptor left it: only in a debug build, with the Token header redacted.
     */
    val okHttpClient = OkHttpClient.Builder()
        .retryOnConnectionFailure(true)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(AppInterceptor())
        .addInterceptor(HostSetting)
        .addInterceptor(HttpLoggingInterceptor().apply {
            redactHeader("Token")
            level = if (BuildConfig.APP_DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        })
        .build()

    /**
     * Each call makes a new proxy from the shared Retrofit instance, so callers can keep the
     * result.
     */
    fun <T> getApi(service: Class<T>): T {
        return (retrofit ?: throw Exception("please set base url")).create(service)
    }

    /**
     * Calling this again replaces the Retrofit instance, but proxies made earlier keep the old
     * one.
     */
    fun init() {
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(create(json, contentType))
            .build()
    }
}
