/*
 * Carries the guest token from a cancellation response; the token may be null.
 */
package smb.z.user.account.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class AccountCancelInfo(val guest_token: String?)
