/*
 * Serializable page of history entries; current_page defaults to 1 when absent.
 */
package smb.z.user.history

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
class HistoryList(
    val list:List<HistoryInfo>?,
    val current_page:Int?=1
)
