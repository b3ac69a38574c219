/*
 * Serializable response on a BaseDataBean whose EpisodeDetailInfo data may be null.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Keep
@Serializable
class EpisodeDetailInfoBean(val data: EpisodeDetailInfo?) : BaseDataBean()
