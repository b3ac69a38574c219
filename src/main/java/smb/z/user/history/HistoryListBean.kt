/*
 * Serializable response wrapper whose nullable data field carries one HistoryList page.
 */
package smb.z.user.history

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Serializable
@Keep
class HistoryListBean(
    val data:HistoryList?
):BaseDataBean ()
