/*
 * Wraps UserInfoService's account calls. Each one suspends and returns the parsed answer bean,
 * which may be null.
 */
package smb.z.user.account

import smb.z.base.http.OkHttp
import smb.z.base.http.converter.BaseDataBean
import smb.z.user.account.bean.AccountCancelBean
import smb.z.user.account.bean.UserLogoutBean
import smb.z.user.api.UserInfoService

class AccountRepository {
    private val service = OkHttp.getApi(UserInfoService::class.java)

    // 发送注销验证码（email_type 6）
    suspend fun getVerificationCode(email: String): BaseDataBean? =
        service.getVerificationCode(email)

    /**
     * Call getVerificationCode first, because the code it sends by email is the argument here.
     */
    suspend fun accountCancel(code: String): AccountCancelBean? =
        service.accountCancel(code)

    suspend fun userLogout(): UserLogoutBean? =
        service.userLogout()
}
