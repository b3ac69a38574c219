/*
 * Login click events; only UserLoginSuccessful is itself a LoginEvent.
 */
package smb.z.login.info.ui.login

import smb.z.widget.foundation.ClickEvent

sealed interface LoginEvent :ClickEvent{
    object ForgetPassword : ClickEvent
    object SignUp : ClickEvent
    object UserLoginSuccessful : LoginEvent
}
