/*
 * Drives login for a Compose screen: creating it launches guestLogin, and userLogin sends the name
 * with an MD5 hash of the password through LoginRepository. A Compose-state loading flag, read by
 * isLoading, is raised around the request. On success it stores the token, emits
 * UserLoginSuccessful and posts AppEvent.LoginSuccessful; a failed response shows its error toast.
 */
package smb.z.login.info.ui.login

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import smb.z.base.application.AppEvent
import smb.z.base.application.AppFlowEvent
import smb.z.base.data.AppToken
import smb.z.base.http.api.BaseViewModel
import smb.z.base.log.logd
import smb.z.base.util.getString
import smb.z.base.util.toMd5
import smb.z.login.info.R
import smb.z.widget.toast.showErrorToast
import smb.z.widget.toast.showSuccessfulToast

class LoginViewModel : BaseViewModel() {
    private val TAG = "LoginViewModel"
    private var loadingState by mutableStateOf(false)
    private val repository = LoginRepository()
    /**
     * With no replay or buffer, an event emitted while nobody collects is dropped, and emit
     * otherwise waits for every collector.
     */
    private val _loginEvent = MutableSharedFlow<LoginEvent>()
    val loginEvent: SharedFlow<LoginEvent> = _loginEvent.asSharedFlow()

    init {
        viewModelScope.launch {
            guestLogin()
        }
    }

    private fun setLoading(loading: Boolean) {
        loadingState = loading
    }

    fun isLoading(): Boolean = loadingState

    fun userLogin(name: String, password: String) {
        viewModelScope.launch {
            setLoading(true)
            // Any thrown error becomes null, so the coroutine ends after clearing loading without
            // a toast.
            val data = runCatching { repository.userLogin(name, password.toMd5()) }.getOrNull()
            setLoading(false)
            data ?: return@launch
            if (!data.isSuccessful()) {
                data.errorMessage?.let { showErrorToast(it) }
            } else {
                showSuccessfulToast(getString(R.string.login_tips_successful))
                val token = data.data?.token
                // Checked before storing so an empty token never reaches AppToken or the success
                // events.
                if (token.isNullOrEmpty()) {
                    showErrorToast("token is token!!")
                    return@launch
                }
                AppToken.setUserToken(token = data.data?.token, true)
                _loginEvent.emit(LoginEvent.UserLoginSuccessful)

                AppFlowEvent.emitEvent(this, AppEvent.LoginSuccessful)
            }
            logd("data:${data}", TAG)
        }
    }
}
