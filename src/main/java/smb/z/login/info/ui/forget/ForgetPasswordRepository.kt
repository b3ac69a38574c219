/*
 * Thin suspend wrappers over the LoginService API built by OkHttp, used to check an email, send
 * and check a code, and reset the password; each forwards its arguments unchanged and returns the
 * service's result.
 */
package smb.z.login.info.ui.forget

import smb.z.base.http.OkHttp
import smb.z.login.info.api.LoginService

class ForgetPasswordRepository {
    private val service = OkHttp.getApi(LoginService::class.java)

    // 检查 Email
    suspend fun checkEmailRegister(email: String) =
        service.checkEmailRegister(email)

    // 发送验证码
    suspend fun getVerificationCode(email: String) =
        service.getVerificationCode(email)

    // 验证 Email & Code
    suspend fun checkVerificationCode(email: String, code: String) =
        service.checkVerificationCode(email, code)

    /**
     * The email and code are sent again with both password entries, which are not compared here.
     */
    suspend fun submitForgotPassword(
        email: String,
        code: String,
        password: String,
        passwordAgain: String,
    ) = service.submitForgotPassword(email, code, password, passwordAgain)
}
