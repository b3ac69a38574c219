/*
 * Serializable response wrapper whose nullable data field carries the theatre payload.
 */
package smb.z.theatre.data.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Keep
@Serializable
data class TheatreListDataBean(
    val data : TheatreData?
) : BaseDataBean()
