/*
 * Serializable model of one recommended album entry, mapping snake_case JSON keys to camelCase
 * properties and exposing play progress in milliseconds.
 */
package smb.z.play.home

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class RecommendAlbumInfo(
    @SerialName("album_id")
    val albumId: Int,
    @SerialName("album_info")
    val albumInfo: AlbumInfo,
    val id: Int,
    @SerialName("play_progress_time")
    val playProgressTime: Int,
    @SerialName("serial_number")
    val serialNumber: Int,
    @SerialName("updated_at")
    val updatedAt: Int,
    val url: String,
    @SerialName("video_duration")
    val videoDuration: Int
){
    // Play progress converted from seconds to milliseconds
    fun getPlayProgressTime(): Long{
        // For example, a stored progress of 90 returns 90000.
        return (playProgressTime * 1000).toLong()
    }
}
