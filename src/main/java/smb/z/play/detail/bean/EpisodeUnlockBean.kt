/*
 * Wraps the episode-unlock response and, from the inherited code and message, picks the error tip
 * to show.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean
import smb.z.base.util.getString
import smb.z.play.R

/**
 * 选集-解锁剧集-返回bean
 */
@Keep
@Serializable
data class EpisodeUnlockBean(
    val data: EpisodeUnlockInfo?,
) : BaseDataBean() {

    //钻石余额不足
    private val DIAMOND_INSUFFICIENT = 30008

    //返回接口错误信息，钻石不足时返回提示文案
    fun getErrorMessageTips() = if (isDiamondInsufficient()) {
        // A diamond shortage shows the local string resource instead of the server's message.
        R.string.diamond_insufficient.getString()
    } else message

    //钻石余额不足
    fun isDiamondInsufficient(): Boolean {
        // Any other code, including success, returns false, so the server message is kept.
        return code == DIAMOND_INSUFFICIENT
    }
}
