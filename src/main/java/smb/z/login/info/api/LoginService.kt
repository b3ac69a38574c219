/*
 * Declares the Retrofit endpoints for member accounts and two other lookups. The first two methods
 * return a Call that the caller must execute or enqueue. The other methods are suspend functions
 * that return the converted body directly and throw when a request fails. Every form endpoint
 * posts url-encoded fields named by its @Field annotations.
 */
package smb.z.login.info.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import smb.z.base.http.converter.BaseDataBean
import smb.z.login.info.ui.login.bean.FriendListBean
import smb.z.login.info.ui.login.bean.UserLoginBean
import smb.z.login.info.ui.register.bean.RegisterInfoBean
import smb.z.login.info.ui.reset.ResetPasswordBean

interface LoginService {
    /**
     * The leading slash resolves this path from the host root and drops any path in the base URL.
     */
    @GET("/friend/json")
    fun getFriendList(): Call<FriendListBean>

    /**
     * With no leading slash, this path is appended to the base URL's path; Retrofit rejects a null
     * path value, so user must be set.
     */
    @GET("users/{user}/repos")
    fun listRepos(@Path("user") user: String?): Call<String>

    /**
     * Kotlin fills bindMember before Retrofit sees the call, so this field is always sent, as
     * "true" unless the caller passes false.
     */
    @FormUrlEncoded
    @POST("/v1/member/login")
    suspend fun userLogin(
        @Field("email") email: String,
        @Field("password") password: String, @Field("bind_member") bindMember: Boolean = true
    ): UserLoginBean

    @FormUrlEncoded
    @POST("/v1/member/register")
    suspend fun register(
        @Field("email") email: String,
        @Field("password") password: String, @Field("source_site") sourceSite: String,
        @Field("bind_member") bindMember: Boolean = true
    ): RegisterInfoBean

    @FormUrlEncoded
    @POST("/v1/member/check-email-register")
    suspend fun checkEmailRegister(@Field("email") email: String): BaseDataBean


    /**
     * noticeEmail defaults to the same address; emailType defaults to 1, as in
     * checkVerificationCode, so paired calls without an explicit type send the same value.
     */
    @FormUrlEncoded
    @POST("/v1/member/validate-code")
    suspend fun getVerificationCode(
        @Field("email") email: String, @Field("notice_email") noticeEmail: String = email
        , @Field("email_type") emailType: Int = 1
    ): BaseDataBean

    /**
     * code: 验证码
     */
    @FormUrlEncoded
    @POST("/v1/member/check-code")
    suspend fun checkVerificationCode(
        @Field("email") email: String, @Field("code") code: String
        , @Field("email_type") emailType: Int = 1
    ): BaseDataBean

    /**
     * The two passwords are sent as separate fields, and nothing here compares them.
     */
    @FormUrlEncoded
    @POST("/v1/member/forgot-password")
    suspend fun submitForgotPassword(
        @Field("email") email: String, @Field("code") code: String,
        @Field("password") password: String, @Field("password_confirmation") passwordAgain: String
    ): BaseDataBean

    /**
     * Unlike forgot-password, this sends no email or code, only the current password and the new
     * one twice.
     */
    @FormUrlEncoded
    @POST("/v1/member/reset-password")
    suspend fun resetPassword(
        @Field("current_password") currentPassword: String, @Field("password") newPassword: String,
        @Field("password_confirmation") passwordAgain: String
    ): ResetPasswordBean
}
