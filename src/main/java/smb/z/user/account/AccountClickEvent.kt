package smb.z.user.account

import smb.z.widget.foundation.ClickEvent

/**
 * Taps on the account screen and its cancel dialog.
 */
sealed interface AccountClickEvent : ClickEvent {
    object LogOut : AccountClickEvent

    object ResetPassword : AccountClickEvent

    object ShowCancelDialog : AccountClickEvent

    /**
     * Requests the emailed code that CancelAccount then needs for accountCancel.
     */
    object GetVerificationCode : AccountClickEvent

    object CancelAccount : AccountClickEvent
}
