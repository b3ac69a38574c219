/*
 * Describes a user payload nested under a "user_info" key, carrying avatar, diamond balance, name
 * parts, emails and flags, and derives a display name from those fields.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class UserInfoAbout(
    @SerialName("user_info")
    val userInfo: UserInfo,
)
{
    /**
     * Every field except the derived name is required, so decoding fails when a listed key is
     * missing.
     */
    @Keep
    @Serializable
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
    )
    {
        /**
         * Guests show memberEmail; others get firstName and lastName joined with no separator, so
         * "Ann" and "Lee" give "AnnLee".
         */
        val userName : String
            get()
            {
                return if (isGuest)
                {
                    memberEmail
                }
                else
                {
                    "$firstName$lastName"
                }
            }
    }
}
