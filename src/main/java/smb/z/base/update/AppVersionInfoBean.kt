/*
 * Serializable, kept response bean whose optional payload is the app version info.
 */
package smb.z.base.update

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Serializable
@Keep
data class AppVersionInfoBean(
    val data: AppVersionInfo?,
) : BaseDataBean()
