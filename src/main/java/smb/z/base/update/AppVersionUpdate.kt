/*
 * Fetches app version info from an HTTP service and opens the Play Store listing.
 * collectAppVersionInfo stores each result in a state flow exposed as versionInfo, while
 * getAppVersionInfo returns results without touching that state.
 */
package smb.z.base.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import smb.z.base.application.AppConfig
import smb.z.base.http.OkHttp

object AppVersionUpdate {
    private val service = OkHttp.getApi(AppService::class.java)

    /**
     * 更新
     */
    private val _versionInfo = MutableStateFlow<AppVersionInfoBean?>(null)
    val versionInfo: StateFlow<AppVersionInfoBean?> = _versionInfo.asStateFlow()
    /**
     * Any exception becomes null, which is still emitted and clears earlier info; the read-only
     * flow is returned, not the fetched value.
     */
    suspend fun collectAppVersionInfo(appVersion: String) = runCatching { service.getAppVersionInfo(appVersion) }.getOrNull().apply {
        _versionInfo.emit(this)
    }.let { versionInfo }

    /**
     * An empty version skips the request and yields null; request errors propagate to the caller.
     */
    suspend fun getAppVersionInfo(appVersion: String) = if (appVersion.isNotEmpty()) service.getAppVersionInfo(appVersion) else null

    fun goGoogleMarket(context: Context, appPkg: String = AppConfig.AppPackageName) {
        // Failure to launch, such as no Play Store app installed, is swallowed silently.
        runCatching {
            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                setPackage("com.android.vending")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
