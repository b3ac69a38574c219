/*
 * Holds the profile screen's state: version info, fetched once at creation, and the user profile,
 * fetched on demand through ProfileRepository. If a profile load reports an expired login, it
 * calls guestLogin and reloads when that succeeds. A successful load updates the flow, saves basic
 * fields to UserInfoDataStore and sets the login state from the guest flag. Request failures are
 * swallowed and leave both flows unchanged.
 */
package smb.z.user.profile

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import smb.z.base.application.AppConfig
import smb.z.base.application.BaseApplication
import smb.z.base.data.AppToken
import smb.z.base.data.UserInfoDataStore
import smb.z.base.http.api.BaseViewModel
import smb.z.base.http.isLoginExpire
import smb.z.base.language.LanguageUtils
import smb.z.base.update.AppVersionInfo
import smb.z.base.update.AppVersionUpdate
import smb.z.user.profile.bean.UserInfoAbout

class MeViewModel : BaseViewModel() {
    private val repository = ProfileRepository()

    private val _versionInfo = MutableStateFlow<AppVersionInfo?>(null)
    val versionInfo: StateFlow<AppVersionInfo?> = _versionInfo.asStateFlow()

    private val _userInfoBean = MutableStateFlow<UserInfoAbout?>(null)
    val userInfo: StateFlow<UserInfoAbout?> = _userInfoBean.asStateFlow()

    /**
     * The version lookup starts as soon as the view model is created; the profile waits for a
     * getUserInfo or refreshData call.
     */
    init {
        getVersion()
    }

    /**
     * The lock covers only launching the coroutine, and the fetch runs afterwards, so two calls
     * can still have requests in flight at once.
     */
    @Synchronized
    fun getUserInfo(needWait: Boolean = false) {
        viewModelScope.launch {
            if (needWait) {
                delay(2000)
            }
            // A thrown error or a null response ends the load quietly and keeps the previous
            // profile.
            runCatching { repository.getUserInfo() }.getOrNull()?.let { bean ->
                if (bean.code.isLoginExpire) {
                    // processGuestLogin starts a fresh getUserInfo after re-login, so this
                    // coroutine stops without touching state.
                    processGuestLogin()
                    return@launch
                }
                bean.data?.let { about ->
                    if (_userInfoBean.value == null) {
                        _userInfoBean.emit(about)
                    } else {
                        // Later loads replace only userInfo, skuList and history, so any other
                        // fields of the current value stay as they were.
                        _userInfoBean.update { mineData ->
                            mineData?.copy(
                                userInfo = about.userInfo,
                                skuList = about.skuList,
                                history = about.history
                            )
                        }
                    }
                    val info = about.userInfo
                    // 存储必要的用户信息
                    UserInfoDataStore.setUserInfo(
                        BaseApplication.appCxt,
                        info.userName,
                        info.memberEmail,
                        info.avatar,
                        info.currentDiamond
                    )
                    // 用户信息和登录状态关联的地方
                    AppToken.setUserLoginState(!info.isGuest)
                } ?: return@launch
            }
        }
    }

    /**
     * Reloads the profile: on every resume, and after the recharge dialog closes (then after the
     * wait, so that the purchase has reached the user's diamonds).
     */
    fun refreshData(needWait: Boolean = false) = getUserInfo(needWait)

    private fun getVersion() {
        viewModelScope.launch {
            // Emits only when the response carries data, so a failure or null data leaves
            // versionInfo null.
            runCatching { AppVersionUpdate.getAppVersionInfo(AppConfig.Version) }.getOrNull()?.let { bean ->
                if (bean.data == null) return@launch
                _versionInfo.emit(bean.data)
            }
        }
    }

    /**
     * Nothing further happens when guestLogin returns false, and userInfo keeps its last value.
     */
    private suspend fun processGuestLogin() {
        if (guestLogin()) {
            // 超时的情况，重新登录，再刷新用户相关信息
            getUserInfo()
        }
    }

    fun getDisplayLanguageText(): String {
        return LanguageUtils.getDisplayName()
    }

    fun goGoogleMarket() {
        AppVersionUpdate.goGoogleMarket(BaseApplication.appCxt)
    }
}
