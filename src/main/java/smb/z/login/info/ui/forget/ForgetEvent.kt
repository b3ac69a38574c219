package smb.z.login.info.ui.forget

import smb.z.widget.foundation.ClickEvent

/** ForgetPassword 事件 */
sealed interface ForgetEvent {
    // 检查 Email
    object CheckEmailEvent : ClickEvent

    // 检测邮箱是否存在成功
    class EmailExistsEvent(val email: String) : ForgetEvent

    // 返回登录
    object BackLoginEvent : ClickEvent

    // 在 VerificationCode 中将获取验证码的事件提交到 Route
    object GetVerificationCode :  ClickEvent

    // 验证 code 正确
    class VerificationCodeCorrect(val email: String, val verificationCode: String): ForgetEvent

    // 验证 Code
    object CheckVerificationCode : ClickEvent

    // 修改密码
    class SubmitPasswordEvent(val code: String, val password: String, val passwordAgain: String) :
        ClickEvent

    // 修改密码成功
    object ResetPasswordSuccessful : ForgetEvent
}
