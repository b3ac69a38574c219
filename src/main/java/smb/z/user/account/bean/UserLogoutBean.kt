/*
 * Wraps the logout payload, which may be null, in the shared response base class.
 */
package smb.z.user.account.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Keep
@Serializable
class UserLogoutBean(val data: UserLogoutInfo?) : BaseDataBean()
