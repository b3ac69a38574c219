package smb.z.user.profile.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

/**
 * The answer of get-my-info: the profile, null when the request failed (code tells why).
 */
@Serializable
@Keep
class UserInfoBean(
    val data: UserInfoAbout?
) : BaseDataBean()
