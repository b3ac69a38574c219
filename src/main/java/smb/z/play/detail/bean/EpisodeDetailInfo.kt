/*
 * Kotlinx-serialization models for an episode detail response: an album's info record plus a play
 * node number and URL, with nested category and label records. The info record also derives a
 * shortened play count for display. @Keep stops code shrinking from stripping or renaming these
 * classes.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so each key must be present in the JSON or decoding throws.
 */
@Keep
@Serializable
data class EpisodeDetailInfo(
    val info: Info,
    @SerialName("play_node")
    val playNode: Int,
    @SerialName("play_node_url")
    val playNodeUrl: String,
) {
    @Keep
    @Serializable
    data class Info(
        @SerialName("album_id")
        val albumId: Int,
        @SerialName("category_id")
        val categoryId: Int,
        @SerialName("category_info")
        val categoryInfo: CategoryInfo,
        val cover: String,
        @SerialName("cover_webp")
        val coverWebp: String,
        val description: String,
        val director: String,
        val episodes: Int,
        @SerialName("is_finish")
        val isFinish: Int,
        val labels: List<Label>,
        val performer: String,
        @SerialName("publish_date")
        val publishDate: Int,
        val score: String,
        @SerialName("show_likes")
        val showLikes: Int,
        @SerialName("show_plays")
        val showPlays: Int,
        val title: String,
    ) {
        /**
         * Id and name of the album's category.
         */
        @Keep
        @Serializable
        data class CategoryInfo(
            val id: Int,
            val name: String,
        )

        /**
         * One element of labels; an empty JSON array decodes to an empty list.
         */
        @Keep
        @Serializable
        data class Label(
            val id: Int,
            val name: String,
        )

        // Play count shortened with a "k" or "m" suffix
        val showPlayNumberWithK: String
            get() {
                // 999 gives "999", 1500 gives "1.5k" and 2345678 gives "2.3m". format uses the
                // default locale, so the decimal separator may be a comma.
                return if (showPlays < 1000) {
                    "$showPlays"
                } else if (showPlays < 1000_000) {
                    "%.1fk".format(showPlays / 1000.0)
                } else {
                    "%.1fm".format(showPlays / 1000_000.0)
                }
            }
    }
}
