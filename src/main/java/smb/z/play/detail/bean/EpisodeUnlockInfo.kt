/*
 * Unlock payload with one nullable url, which takes its default when the key is missing.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class EpisodeUnlockInfo(
    val url: String? = "",
)
