/*
 * Serializable reset-password response; data may be null, and @Keep guards it from shrinking.
 */
package smb.z.login.info.ui.reset

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Serializable
@Keep
data class ResetPasswordBean(val data: ResetPasswordInfo?): BaseDataBean()
