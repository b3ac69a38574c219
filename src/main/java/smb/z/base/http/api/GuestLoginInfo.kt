/*
 * The data object of the login answers: one token, which may be null.
 */
package smb.z.base.http.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class GuestLoginInfo(val token: String?)
