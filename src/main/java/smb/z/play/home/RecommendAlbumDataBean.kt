/*
 * Response wrapper holding a nullable recommended album list, parsed via kotlinx.serialization.
 */
package smb.z.play.home

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Serializable
@Keep
data class RecommendAlbumDataBean(val data: RecommendAlbumList?): BaseDataBean()
