/*
 * Holds the guest-login response; its nullable data carries the token that guestLogin reads.
 */
package smb.z.base.http.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Serializable
@Keep
data class GuestLoginBean(
    val data: GuestLoginInfo?
) : BaseDataBean()
