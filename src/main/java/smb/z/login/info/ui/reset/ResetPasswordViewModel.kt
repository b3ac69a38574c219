/*
 * Changes the password in the view model's coroutine scope, hashing all three strings with toMd5
 * before the service call. On success a toast shows and, if the response carries a guest token,
 * that token is stored as the user token and a success event is emitted; otherwise the server's
 * error message is toasted.
 */
package smb.z.login.info.ui.reset

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import smb.z.base.data.AppToken
import smb.z.base.http.OkHttp
import smb.z.base.util.getString
import smb.z.base.util.toMd5
import smb.z.login.info.R
import smb.z.login.info.api.LoginService
import smb.z.widget.toast.showErrorToast
import smb.z.widget.toast.showSuccessfulToast

class ResetPasswordViewModel: ViewModel() {

    private val service = OkHttp.getApi(LoginService::class.java)

    private val _event = MutableSharedFlow<ResetPasswordEvent>()
    val event: SharedFlow<ResetPasswordEvent> = _event.asSharedFlow()

    fun resetPassword(currentPassword: String,
                      newPassword: String,
                      passwordAgain: String) {
        viewModelScope.launch {
            // Any thrown exception, such as a network failure, ends the coroutine with no toast.
            val bean = runCatching { service.resetPassword(
                currentPassword.toMd5(),
                newPassword.toMd5(),
                passwordAgain.toMd5()
            ) }.getOrNull() ?: return@launch
            if (bean.isSuccessful()) {
                showSuccessfulToast(getString(R.string.edit_your_profile_successfully))
                val data = bean.data?.guest_token
                if (data != null) {
                    AppToken.setUserToken(data, false)
                    // The shared flow has no replay, so an event emitted with no collector is
                    // lost.
                    _event.emit(ResetPasswordEvent.ResetPasswordSuccessful)
                }
            } else {
                bean.errorMessage?.let { showErrorToast(it) }
            }
        }
    }
}
