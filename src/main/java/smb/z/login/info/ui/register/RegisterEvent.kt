/*
 * Click events for the register screen: a registration request carrying credentials, and a success
 * signal.
 */
package smb.z.login.info.ui.register

import smb.z.widget.foundation.ClickEvent

interface RegisterEvent : ClickEvent {
    class UserRegister(val email: String, val password: String) : RegisterEvent

    object UserRegisterSuccessful : RegisterEvent
}
