package smb.z.login.info.ui.login.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.api.GuestLoginInfo
import smb.z.base.http.converter.BaseDataBean

/**
 * The login answer: data.token is the logged-in user's token (the same shape as the guest login's).
 */
@Serializable
@Keep
data class UserLoginBean(val data: GuestLoginInfo?) : BaseDataBean()
