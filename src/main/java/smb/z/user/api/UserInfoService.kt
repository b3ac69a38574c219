/*
 * Retrofit interface whose suspend functions map onto member and album endpoints. Three GETs take
 * no arguments and return UserInfoBean or UserLogoutBean. Three form-encoded POSTs send fields for
 * account cancellation, verification codes and paged history. Each call suspends until its
 * response is converted into the declared return type, so it must be called from a coroutine.
 */
package smb.z.user.api

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import smb.z.base.http.converter.BaseDataBean
import smb.z.user.account.bean.AccountCancelBean
import smb.z.user.account.bean.UserLogoutBean
import smb.z.user.history.HistoryListBean
import smb.z.user.profile.bean.UserInfoBean

interface UserInfoService {

    /**
     * 获取用户信息
     */
    @GET("/v1/member/get-my-info")
    suspend fun getUserInfo(): UserInfoBean

    /**
     * 获取用户信息
     */
    @GET("/v1/member/account-info")
    suspend fun getDiscountInfo(): UserInfoBean

    /**
     * 登出
     */
    @GET("/v1/member/logout")
    suspend fun userLogout(): UserLogoutBean

    @FormUrlEncoded
    @POST("/v1/member/account-cancel")
    suspend fun accountCancel(
        @Field("code") code: String
    ): AccountCancelBean

    /**
     * 获取验证码。
     *
     * @param email：邮箱。
     * @param noticeEmail：接收验证码的邮箱，默认与 email 相同。
     * @param emailType：验证码类型，默认 6。
     * */
    @FormUrlEncoded
    @POST("/v1/member/validate-code")
    suspend fun getVerificationCode(
        @Field("email")
        email: String,
        @Field("notice_email")
        noticeEmail: String = email,
        @Field("email_type")
        emailType: Int = 6,
    ): BaseDataBean

    /**
     * 获取历史记录。
     */
    @FormUrlEncoded
    @POST("/v1/album/play-newest")
    suspend fun getHistoryList(
        @Field("page")
        page: Int,
        @Field("per_page")
        pageSize: Int,
    ): HistoryListBean

}
