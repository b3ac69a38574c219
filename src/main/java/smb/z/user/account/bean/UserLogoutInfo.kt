/*
 * Serializable model holding one guest token string, kept by @Keep.
 */
package smb.z.user.account.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
class UserLogoutInfo constructor(
    val guest_token: String,
)
