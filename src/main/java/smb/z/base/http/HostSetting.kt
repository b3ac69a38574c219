package smb.z.base.http

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The host setting: when the system property `smb.host` names a server (e.g. http://127.0.0.1:8080),
 * requests to the app's placeholder hosts (*.example) go there instead, path and query kept.
 * Tests and the start command point it at the stub server; unset, every URL stays as written.
 */
object HostSetting : Interceptor {
    private const val PLACEHOLDER_DOMAIN = ".example"

    fun redirect(url: HttpUrl): HttpUrl {
        // The property is read on every call, so a change applies to the next request. An
        // unparsable value leaves URLs as they are.
        val host = System.getProperty("smb.host")?.toHttpUrlOrNull() ?: return url
        if (!url.host.endsWith(PLACEHOLDER_DOMAIN)) return url
        // Only the scheme, host and port change; path, query and fragment stay.
        return url.newBuilder().scheme(host.scheme).host(host.host).port(host.port).build()
    }

    fun redirect(url: String): String = url.toHttpUrlOrNull()?.let { redirect(it).toString() } ?: url

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().url(redirect(chain.request().url)).build())
}
