/*
 * Handles login data access: userLogin passes the email and password to the LoginService API,
 * obtained once per repository from OkHttp.getApi, and returns its result.
 */
package smb.z.login.info.ui.login

import smb.z.base.http.OkHttp
import smb.z.login.info.api.LoginService
import smb.z.login.info.ui.login.bean.UserLoginBean

class LoginRepository {

    private val service = OkHttp.getApi(LoginService::class.java)

    suspend fun userLogin(email: String, password: String): UserLoginBean {
        return service.userLogin(email, password)
    }


}
