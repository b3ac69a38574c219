/*
 * Models a history entry decoded from JSON, with a nested album summary; SerialName maps
 * snake_case keys to camelCase properties.
 */
package smb.z.play.home

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails unless every key is present.
 */
@Serializable
@Keep
data class HistoryInfo(
    @SerialName("album_id")
    val albumId: Int,
    @SerialName("album_info")
    val albumInfo: HistoryAlbumInfo,
    val id: Int,
    @SerialName("serial_number")
    val serialNumber: Int,
    val url: String,
) {
    /**
     * Its album_id is decoded separately from the outer one, and nothing checks that they match.
     */
    @Serializable
    @Keep
    data class HistoryAlbumInfo(
        @SerialName("album_id")
        val albumId: Int,
        val cover: String,
        val episodes: Int,
        val title: String,
    )
}
