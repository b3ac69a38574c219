/*
 * Serializable response body whose data field holds a nullable list of SkuInfo entries.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Keep
@Serializable
class SkuListBean(val data: List<SkuInfo>?) : BaseDataBean()
