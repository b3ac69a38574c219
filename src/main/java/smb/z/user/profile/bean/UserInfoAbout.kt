/*
 * Models one decoded JSON response with kotlinx.serialization: an optional latest playback entry
 * with its album, the SKUs offered for purchase, and the user's account details. SerialName maps
 * each snake_case key to a Kotlin property, and Keep stops shrinking from removing or renaming
 * these classes.
 */
package smb.z.user.profile.bean

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only history accepts null, and no property declares a default value.
 */
@Serializable
@Keep
data class UserInfoAbout(
    val history: History?,
    @SerialName("sku_list")
    val skuList: List<Sku>,
    @SerialName("user_info")
    val userInfo: UserInfo,
) {
    /**
     * The album is referenced twice, by albumId and inside albumInfo, and nothing here checks that
     * the two ids match.
     */
    @Serializable
    @Keep
    data class History(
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
        val updatedAt: Long,
        val url: String,
        @SerialName("video_duration")
        val videoDuration: Int,
    ) {
        /**
         * isFinish is an Int, not a Boolean, so its values are passed through without
         * interpretation.
         */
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
            val title: String,
        )
    }

    /**
     * Every price field is kept as the string that was sent, so any arithmetic or formatting must
     * parse it first.
     */
    @Serializable
    @Keep
    data class Sku(
        @SerialName("actual_price")
        val actualPrice: String,
        @SerialName("automatically_subscribe")
        val automaticallySubscribe: String,
        @SerialName("average_price")
        val averagePrice: String,
        @SerialName("binding_rights_quantity")
        val bindingRightsQuantity: Int,
        @SerialName("buy_url")
        val buyUrl: String,
        @SerialName("day_unit")
        val dayUnit: String,
        @SerialName("license_id")
        val licenseId: String,
        val name: String,
        val price: String,
        @SerialName("sku_id")
        val skuId: String,
        @SerialName("unit_symbols")
        val unitSymbols: String,
        val virtual: String,
    )

    /**
     * isAutoplay is an Int while the two is-flags below are Booleans, so each JSON value must
     * match its declared type.
     */
    @Serializable
    @Keep
    data class UserInfo(
        val avatar: String,
        @SerialName("current_diamond")
        val currentDiamond: Int,
        @SerialName("first_name")
        val firstName: String,
        @SerialName("is_autoplay")
        val isAutoplay: Int,
        @SerialName("is_bind_member")
        val isBindMember: Boolean,
        @SerialName("is_guest")
        val isGuest: Boolean,
        @SerialName("last_name")
        val lastName: String,
        @SerialName("member_email")
        val memberEmail: String,
        @SerialName("notice_email")
        val noticeEmail: String
    ) {
        /**
         * Computed on each read and not serialized. Guests get memberEmail. Otherwise the names
         * are joined with no separator, so "Ann" and "Lee" give "AnnLee".
         */
        val userName: String
            get() = if (isGuest) memberEmail else firstName + lastName
    }
}
