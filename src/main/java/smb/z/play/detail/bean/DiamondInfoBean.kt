/*
 * Serializable response that carries a DiamondInfo as its data on a BaseDataBean.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Keep
@Serializable
class DiamondInfoBean(
    val data: DiamondInfo
) : BaseDataBean()
