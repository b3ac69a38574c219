/*
 * Stamps token, language, client type, referer and device id headers onto each request passing
 * through OkHttp, then turns any exception from further down the chain into a local HTTP 200
 * response. Header values are read on every call, so a new token or language choice affects the
 * next request without rebuilding the client.
 */
package smb.z.base.http.interceptor

import android.annotation.SuppressLint
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import smb.z.base.application.BaseApplication
import smb.z.base.data.AppToken
import smb.z.base.http.converter.BaseDataBean
import smb.z.base.language.LanguageUtils
import smb.z.base.util.DeviceUtil

/*
 * 统一header参数添加
 * Token、Language、Identity-Id 等
 */
class AppInterceptor : Interceptor { //网络请求拦截器，主要是把App信息设置到每个请求的http header中。
    override fun intercept(chain: Interceptor.Chain): Response {

        val builder = chain.request().newBuilder()

        // This is a substring match on the full URL, so any path or query containing member/login
        // skips the Token header, and header() replaces any existing Token value rather than
        // adding a second one.
        if (!chain.request().url.toString().contains("member/login")) {
            builder.header("Token", AppToken.userToken)
        }
        builder.header("Language", LanguageUtils.getServerLanguage())
        builder.header("User-Type", "android")
        builder.header("Referer", "https://app.example")
        builder.header("Identity-Id", DeviceUtil.getNativeDeviceId(BaseApplication.appCxt))
        val request: Request = builder.build()
        return try {
            chain.proceed(request)
        } catch (exception: Exception) {
            getErrorResponse(exception)
        }

    }

    // 请求异常时返回 code = -1 的本地响应，避免异常向上抛出
    @SuppressLint("WrongConstant")
    private fun getErrorResponse(exception: Exception): Response = Response.Builder()
        .body(
            Json.encodeToString(EmptyDataBean.serializer(), EmptyDataBean(null).apply {
                code = -1
                // When the exception has no message, the bean's message is left as it already was.
                exception.message?.let {
                    message = it
                }
            }).toByteArray().toResponseBody()
        )
        .code(200).message("AppInterceptor :" + "Exception ")
        .protocol(Protocol.HTTP_1_1)
        .request(
            Request.Builder()
                .url("http://localhost/")
                .build()
        )
        .build()

    @Serializable
    class EmptyDataBean(val data: String?) : BaseDataBean()
}
