package smb.z.login.info.ui.register.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.api.GuestLoginInfo
import smb.z.base.http.converter.BaseDataBean

/**
 * The register answer: data.token is the new account's token (the same shape as the guest login's).
 */
@Serializable
@Keep
data class RegisterInfoBean(val data: GuestLoginInfo?) : BaseDataBean()
