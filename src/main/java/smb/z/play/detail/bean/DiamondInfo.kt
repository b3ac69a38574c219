/*
 * Holds the user's current diamond count, read from the JSON field current_diamond.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class DiamondInfo(
    @SerialName("current_diamond")
    val currentDiamond: Int
)
