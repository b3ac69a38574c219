/*
 * Holds one episode decoded from snake_case JSON keys, with defaults for omitted fields; the
 * getters turn 0/1 integers into booleans and the progress into milliseconds.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Episodes(
    @SerialName("is_lock") val isLock: Int = 0,
    @SerialName("is_play_finish") val isPlayFinish: Int = 0,
    @SerialName("is_published") val isPublished: Int = 1,
    val price: Int = 0,
    @SerialName("serial_number") val serialNumber: Int,
    val url: String,
    @SerialName("video_duration") val videoDuration: Int = 60,
    /**
     * 视频播放进度
     */
    @SerialName("play_progress_time") val playProgressTime: Int = 0,
) {
    /**
     * Multiplies the stored progress by 1000, so 90 gives 90000.
     */
    val playProgressTimeMillis: Long
        get() = (playProgressTime * 1000).toLong()

    /**
     * Only the exact value 1 counts as true; 0, 2 or any other number is false.
     */
    val isLockFlag: Boolean
        get() = isLock == 1

    val isPublishedFlag: Boolean
        get() = isPublished == 1
}
