/*
 * Lets view models log in as a guest: it sends the tracked source, stores the returned token, and
 * reports success as a Boolean.
 */
package smb.z.base.http.api

import androidx.lifecycle.ViewModel
import smb.z.base.application.BaseApplication
import smb.z.base.data.AppToken
import smb.z.base.http.OkHttp
import smb.z.base.track.TrackHelper

open class BaseViewModel : ViewModel() {

    /**
     * This is resolved when the view model is built, so OkHttp.init must have run first or
     * construction throws.
     */
    private val service = OkHttp.getApi(BaseService::class.java)

    private val maxTry = 3

    suspend fun guestLogin(): Boolean {
        val appContext = BaseApplication.appCxt
        // If there is no source info, an empty string is sent.
        val source = TrackHelper.getSourceInfo(appContext)?.custom ?: ""
        // Request and parsing failures become null, so they return false instead of throwing.
        val loginBean = runCatching { service.guestLogin(source) }.getOrNull()
        val token = loginBean?.data?.token ?: return false
        if (token.isEmpty()) return false
        AppToken.setUserToken(token, false)
        return true
    }
}
