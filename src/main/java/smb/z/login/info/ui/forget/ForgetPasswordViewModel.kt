/*
 * Runs a forgot-password flow: it checks that an email is registered, sends a verification code,
 * checks that code, and then submits the new password. Each action launches a coroutine in
 * viewModelScope and wraps the repository call in runCatching, so a thrown exception becomes a
 * null result. A success emits a ForgetEvent for the UI, and a failure shows the server's error
 * message as a toast. The final submit uses an email and code that are read from SavedStateHandle
 * when the view model is built. A timestamp kept in UserInfoDataStore limits code requests to one
 * per 60 seconds.
 */
package smb.z.login.info.ui.forget

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import smb.z.base.application.BaseApplication
import smb.z.base.data.UserInfoDataStore
import smb.z.base.log.logd
import smb.z.base.util.getString
import smb.z.base.util.toMd5
import smb.z.login.info.R
import smb.z.widget.toast.showErrorToast
import smb.z.widget.toast.showSuccessfulToast

class ForgetPasswordViewModel(stateHandle: SavedStateHandle) : ViewModel() {
    private val TAG: String = "ForgetPasswordViewModel"
    private val repository = ForgetPasswordRepository()
    private val application: Context = BaseApplication.appCxt
    val event: SharedFlow<ForgetEvent>
        get() = _event.asSharedFlow()
    /**
     * This flow has no replay and no buffer, so an event emitted while nothing is collecting is
     * dropped.
     */
    private val _event = MutableSharedFlow<ForgetEvent>()


    /**
     * A missing key becomes an empty string, and submitPassword sends it without checking.
     */
    private val _email = stateHandle.get<String>("email")?:""
    val email: String
        get() = _email
    private val _verificationCode = stateHandle.get<String>("verificationCode")?:""


    fun checkEmailRegister(email: String?) {
        if (email.isNullOrEmpty())
            return
        viewModelScope.launch {
            // If the call throws, the result is null and the user sees no toast.
            val result = runCatching { repository.checkEmailRegister(email) }.getOrNull()
            if (result?.isSuccessful() == true) {
                _event.emit(ForgetEvent.EmailExistsEvent(email))
            } else result?.errorMessage?.let { showErrorToast(it) }
        }
    }

    fun checkVerificationCode(email: String?, code: String?) {
        if (email.isNullOrEmpty() || code.isNullOrEmpty())
            return
        viewModelScope.launch {
            val result = runCatching { repository.checkVerificationCode(email, code) }.getOrNull()
            if (result?.isSuccessful() == true)
                _event.emit(ForgetEvent.VerificationCodeCorrect(email, code))
            else result?.errorMessage?.let { showErrorToast(it) }
        }
    }

    /**
     * Gives the UI the stored countdown value so it can show the wait time.
     */
    val countdownTime: Flow<Long>
        get() = UserInfoDataStore.getCountdown(application)

    /**
     * 防止重复点击发送 倒计时不为0 不执行
     */
    private suspend fun isSendVerification(): Boolean {
        // If no value is stored yet, the check is skipped and the send goes ahead; for example, a
        // value stored 30000 ms ago gives 30000 < 60000, so the send is refused.
        val countdown = UserInfoDataStore.getCountdown(application).firstOrNull()
        countdown?.let {
            val nowTime = System.currentTimeMillis()
            "nowTime-countdownTime:${nowTime - it}".logd(TAG)
            if ((nowTime - it) < 60000) {
                " //还在倒计时中，不发送验证码".logd(TAG)
                return false
            }
        }
        // This is written before the network call, so the wait also applies when the request
        // fails.
        UserInfoDataStore.setCountdownTime(application)
        return true
    }

    fun getVerificationCode(email: String?) {
        if (email.isNullOrEmpty())
            return
        viewModelScope.launch {
            if (!isSendVerification())
                return@launch
            "发送验证码".logd(TAG)
            val result = runCatching { repository.getVerificationCode(email) }.getOrNull()
            if (result?.isSuccessful() == true)
                showSuccessfulToast(getString(R.string.has_send_to_your_email) + " $email")
            else result?.errorMessage?.let { showErrorToast(it) }
        }
    }

    fun submitPassword(password: String, passwordAgain: String) {
        viewModelScope.launch {
            // Both password fields are hashed with toMd5 before sending, and they are not compared
            // here.
            val result = runCatching { repository.submitForgotPassword(
                _email,_verificationCode,
                password.toMd5(),passwordAgain.toMd5()) }.getOrNull()
            // A thrown exception ends the flow silently.
            if (result == null)
                return@launch
            if (result.isSuccessful()) {
                showSuccessfulToast(getString(R.string.password_has_been_reset_and_has_logged_in))
                _event.emit(ForgetEvent.ResetPasswordSuccessful)
            } else {
                result.errorMessage?.let { showErrorToast(it) }
            }
        }

    }
}
