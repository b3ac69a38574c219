/*
 * Runs account actions (requesting a verification code, cancelling the account, logging out)
 * through AccountRepository in viewModelScope coroutines. A thrown exception or null result from
 * any request is swallowed and ends that coroutine silently. On success, cancel and logout store
 * the returned guest_token with AppToken and emit a one-shot event on event. Failed responses show
 * their errorMessage as an error toast.
 */
package smb.z.user.account

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import smb.z.base.data.AppToken
import smb.z.base.data.UserInfoDataStore
import smb.z.base.log.logd
import smb.z.widget.toast.showErrorToast

class AccountViewModel(application: Application) : AndroidViewModel(application) {
    private var repository: AccountRepository = AccountRepository()
    private val TAG: String = "AccountViewModel"

    /**
     * Has no replay, so events emitted while no collector is subscribed are lost.
     */
    private val _event = MutableSharedFlow<AccountDataEvent>()
    val event = _event.asSharedFlow()

    fun getVerificationCode(email: String) {
        logd("getVerificationCode", TAG)
        viewModelScope.launch {
            val codeBean = runCatching { repository.getVerificationCode(email) }.getOrNull() ?: return@launch
            if (codeBean.isSuccessful()) {
                // Only a successful response records the countdown time; failures show nothing.
                UserInfoDataStore.setCountdownTime(getApplication())
            }
        }
    }

    fun accountCancel(code: String) {
        // An empty code returns before any request is made.
        if (code.isEmpty()) return
        viewModelScope.launch {
            val codeBean = runCatching { repository.accountCancel(code) }.getOrNull() ?: return@launch
            if (codeBean.isSuccessful()) {
                // The token is stored only when present, but the success event is emitted either
                // way.
                if (codeBean.data?.guest_token != null) {
                    AppToken.setUserToken(codeBean.data!!.guest_token, false)
                }
                _event.emit(AccountDataEvent.CancelAccountSuccessful)
            } else {
                codeBean.errorMessage?.let {
                    showErrorToast(it)
                }
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            val logoutBean = runCatching { repository.userLogout() }.getOrNull() ?: return@launch
            if (logoutBean.isSuccessful()) {
                // A missing token becomes empty, so both null and empty are treated as a failure
                // with no event.
                val token = logoutBean.data?.guest_token ?: ""
                if (token.isEmpty()) {
                    showErrorToast("token is empty!")
                    return@launch
                }
                AppToken.setUserToken(token, false)
                _event.emit(AccountDataEvent.LogOutSuccessful)
            } else {
                logoutBean.errorMessage?.let {
                    showErrorToast(it)
                }
            }
        }
    }
}
