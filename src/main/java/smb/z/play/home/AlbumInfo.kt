/*
 * Album entry decoded with kotlinx.serialization; album_id and is_finish map from snake_case JSON
 * keys.
 */
package smb.z.play.home

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class AlbumInfo(
    @SerialName("album_id")
    val albumId: Int,
    val cover: String,
    val episodes: Int,
    @SerialName("is_finish")
    val isFinish: Int,
    val status: Int,
    val title: String
)
