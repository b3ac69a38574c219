/*
 * Reset-screen events: success comes from the view model, while SubmitPassword and GoForgetScreen
 * are UI clicks.
 */
package smb.z.login.info.ui.reset

import smb.z.widget.foundation.ClickEvent

sealed interface ResetPasswordEvent{
    object ResetPasswordSuccessful: ResetPasswordEvent
    class SubmitPassword(val currentPw:String,val newPw:String,val newPwAgain:String): ClickEvent
    object GoForgetScreen:ClickEvent
}
