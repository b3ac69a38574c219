/*
 * Thin wrapper over the UserInfoService API from OkHttp.getApi; each suspend call returns the
 * service's result unchanged, which may be null.
 */
package smb.z.user.profile

import smb.z.base.http.OkHttp
import smb.z.user.api.UserInfoService
import smb.z.user.profile.bean.UserInfoBean

class ProfileRepository {
    private val service = OkHttp.getApi(UserInfoService::class.java)

    suspend fun getDiscountInfo(): UserInfoBean? {
        return service.getDiscountInfo()
    }

    suspend fun getUserInfo(): UserInfoBean? {
        return service.getUserInfo()
    }
}
