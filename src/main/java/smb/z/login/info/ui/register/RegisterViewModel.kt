/*
 * Runs user registration: userRegister rejects empty input, reads the tracking source, and calls
 * RegisterRepository inside viewModelScope. On success it stores the token, then announces the
 * result on registerEvent for the screen and through AppFlowEvent for the rest of the app. On a
 * server-side failure it only shows the returned error message.
 */
package smb.z.login.info.ui.register

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ellerix.track.bean.SourceInfoBean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import smb.z.base.application.AppEvent
import smb.z.base.application.AppFlowEvent
import smb.z.base.data.AppToken
import smb.z.base.track.TrackHelper
import smb.z.base.util.toMd5
import smb.z.widget.toast.showErrorToast

class RegisterViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = RegisterRepository()

    /**
     * Created with no replay, so an event emitted while nothing collects registerEvent is lost.
     */
    private val _registerEvent = MutableSharedFlow<RegisterEvent>()
    val registerEvent: SharedFlow<RegisterEvent> = _registerEvent.asSharedFlow()

    fun userRegister(email: String, password: String) {
        // Empty input ends here silently, with no toast and no event.
        if (email.isEmpty() || password.isEmpty()) return
        viewModelScope.launch {
            val sourceBean: SourceInfoBean? = TrackHelper.getSourceInfo(getApplication())
            // Missing source info or a null custom value both send an empty source string.
            val source = sourceBean?.custom ?: ""
            val passMd5 = password.toMd5()
            // A thrown exception and a null bean both end the coroutine without any feedback.
            val registerData = runCatching { repository.register(email, passMd5, source) }.getOrNull() ?: return@launch
            if (registerData.isSuccessful()) {
                // The token is set before either event is emitted, so listeners react only after
                // it is stored.
                AppToken.setUserToken(registerData.data?.token, true)
                _registerEvent.emit(RegisterEvent.UserRegisterSuccessful)
                AppFlowEvent.emitEvent(this, AppEvent.LoginSuccessful)
            } else {
                // A failed response without an errorMessage shows nothing.
                registerData.errorMessage?.let { showErrorToast(it) }
            }
        }
    }
}
