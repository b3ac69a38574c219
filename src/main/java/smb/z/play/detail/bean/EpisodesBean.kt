/*
 * Response wrapper that adds a nullable list of Episodes to BaseDataBean.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Keep
@Serializable
data class EpisodesBean(
    val data: List<Episodes>?
) : BaseDataBean()
