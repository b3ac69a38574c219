/*
 * Holds the decoded form of a theatre listing payload as four lists: categories, most popular, new
 * releases and top entries, all read through kotlinx.serialization. @SerialName maps the
 * snake_case JSON keys to camelCase properties, and unannotated properties must match their key
 * exactly. No property is nullable or has a default, so a missing key or a JSON null anywhere
 * makes the whole decode fail.
 */
package smb.z.theatre.data.bean

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class TheatreData(
    @SerialName("category_list")
    val categoryList: List<Category>,
    @SerialName("most_popular_list")
    val mostPopularList: List<MostPopular>,
    @SerialName("new_release_list")
    val newReleaseList: List<NewRelease>,
    @SerialName("top_list")
    val topList: List<Top>
) {
    /**
     * Groups items under one category. Each CategoryList entry also carries its own categoryId,
     * and nothing here checks it against this id.
     */
    @Serializable
    @Keep
    data class Category(
        val id: Int,
        val list: List<CategoryList>,
        val name: String
    ) {
        @Serializable
        @Keep
        data class CategoryList(
            @SerialName("album_id")
            val albumId: Int,
            @SerialName("category_id")
            val categoryId: Int,
            val cover: String,
            @SerialName("cover_webp")
            val coverWebp: String,
            val description: String,
            val labels: List<Label>,
            val title: String
        ) {
            @Serializable
            @Keep
            data class Label(
                val id: Int,
                val name: String
            )
        }
    }

    /**
     * MostPopular, NewRelease and Top entries are not nested under a category. Each one embeds its
     * category as a CategoryInfo instead.
     */
    @Serializable
    @Keep
    data class MostPopular(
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
        val labels: List<Label>,
        val title: String
    ) {
        @Serializable
        @Keep
        data class CategoryInfo(
            val id: Int,
            val name: String
        )

        /**
         * This has the same id and name shape as the other Label classes, but it is a distinct
         * type. Values need converting before they can move between sections.
         */
        @Serializable
        @Keep
        data class Label(
            val id: Int,
            val name: String
        )
    }

    @Serializable
    @Keep
    data class NewRelease(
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
        val labels: List<Label>,
        val title: String
    ) {
        @Serializable
        @Keep
        data class CategoryInfo(
            val id: Int,
            val name: String
        )

        @Serializable
        @Keep
        data class Label(
            val id: Int,
            val name: String
        )
    }

    /**
     * Top entries carry banners instead of a cover: a desktop and a mobile banner, each with a
     * plain URL and a webp URL.
     */
    @Serializable
    @Keep
    data class Top(
        @SerialName("album_id")
        val albumId: Int,
        @SerialName("banner_url")
        val bannerUrl: String,
        @SerialName("banner_url_webp")
        val bannerUrlWebp: String,
        @SerialName("category_id")
        val categoryId: Int,
        @SerialName("category_info")
        val categoryInfo: CategoryInfo,
        val description: String,
        val labels: List<Label>,
        @SerialName("mobile_banner_url")
        val mobileBannerUrl: String,
        @SerialName("mobile_banner_url_webp")
        val mobileBannerUrlWebp: String,
        val title: String
    ) {
        @Serializable
        @Keep
        data class CategoryInfo(
            val id: Int,
            val name: String
        )

        @Serializable
        @Keep
        data class Label(
            val id: Int,
            val name: String
        )
    }
}
