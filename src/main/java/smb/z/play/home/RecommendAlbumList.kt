/*
 * Serializable model pairing an optional recommended-album list with optional history.
 */
package smb.z.play.home

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class RecommendAlbumList(
  val list: List<RecommendAlbumInfo>?,
  val history: HistoryInfo?,
)
