/*
 * Builds a LoginService through OkHttp.getApi once per repository and forwards register calls to
 * it unchanged, passing its bean or null straight back.
 */
package smb.z.login.info.ui.register

import smb.z.base.http.OkHttp
import smb.z.login.info.api.LoginService
import smb.z.login.info.ui.register.bean.RegisterInfoBean

class RegisterRepository {
    private val service: LoginService = OkHttp.getApi(LoginService::class.java)

    suspend fun register(email: String, password: String, sourceSite: String): RegisterInfoBean? {
        return service.register(email, password, sourceSite)
    }

}
