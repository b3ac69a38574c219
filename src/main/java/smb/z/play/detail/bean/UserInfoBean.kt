/*
 * Wraps a nullable UserInfoAbout payload in a serializable bean extending BaseDataBean, kept from
 * shrinking.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Serializable
@Keep
data class UserInfoBean(
    val data: UserInfoAbout?
) : BaseDataBean()
