/*
 * Serializable payload holding one guest token string, kept intact by @Keep.
 */
package smb.z.login.info.ui.reset

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class ResetPasswordInfo(
    val guest_token: String,
)
