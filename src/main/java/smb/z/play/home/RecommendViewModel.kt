/*
 * Loads the recommended album list for the home screen and publishes it through a StateFlow. It
 * signs in as guest first when no user is logged in, and fetches again after a successful guest
 * login that follows an expired-login response. It also caches the privacy-consent flag in memory
 * over its MMKV copy, hands out a one-time tips flag, and sends play records without reporting
 * failures.
 */
package smb.z.play.home

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import smb.z.base.data.AppToken
import smb.z.base.http.OkHttp
import smb.z.base.http.isLoginExpire
import smb.z.base.http.api.BaseViewModel
import smb.z.base.mmkv.MMKVUtil
import smb.z.play.api.PlayService
import smb.z.play.home.dialog.PrivacyDialog

class RecommendViewModel : BaseViewModel() {
    private val service = OkHttp.getApi(PlayService::class.java)
    private val _recommendList = MutableStateFlow<RecommendAlbumList?>(null)
    val recommendList: StateFlow<RecommendAlbumList?> = _recommendList.asStateFlow()
    private val KEY_SHOW_TIPS = "show_play_tips"

    private var privacyAgree: Boolean? = null



    private fun getRecommendAlbum() {
        viewModelScope.launch {
            // A null or failed response emits nothing, so the list keeps its previous value, which
            // starts as null.
            runCatching { service.getRecommendAlbum() }.getOrNull()?.let {
                if (it.data == null) {
                    // An expired-login code with no data starts a guest login, and a successful
                    // one repeats this fetch.
                    if (it.code.isLoginExpire) {
                        processGuestLogin()
                    }
                } else {
                    _recommendList.emit(it.data)
                }
            }
        }
    }

    private suspend fun processGuestLogin() {
        if (guestLogin()) {
            getRecommendAlbum()
        }
    }

    fun initData() {
        viewModelScope.launch {
            if (!AppToken.isUserLogin) {
                guestLogin()
            }
            // The fetch runs whether or not the guest login succeeded.
            getRecommendAlbum()
        }
    }

    /**
     * Reads storage only on first access, defaulting to false; setAgreePrivacy keeps this cached
     * value in step.
     */
    val isPrivacyAgree: Boolean get() {
        return privacyAgree ?: run {
            privacyAgree = MMKVUtil.decodeBoolean(PrivacyDialog.KEY_PRIVACY, false)
            privacyAgree!!
        }
    }

    fun isShowTips(): Boolean {
        // Returns true just once: the first call finds the flag false and stores true, so later
        // calls return false.
        if (!MMKVUtil.decodeBoolean(KEY_SHOW_TIPS)) {
            MMKVUtil.encodeBoolean(KEY_SHOW_TIPS, true)
            return true
        }
        return false
    }

    fun savePlayRecord(albumId: Int, serialNumber: Int, playTime: Long, videoDuration: Long) {
        viewModelScope.launch {
            // Failures are caught and dropped, so the caller learns nothing of the outcome.
            runCatching { service.savePlayRecord(albumId, serialNumber, playTime, videoDuration) }
        }
    }

    fun setAgreePrivacy() {
        privacyAgree = true
        MMKVUtil.encodeBoolean(PrivacyDialog.KEY_PRIVACY, true)
    }
}
