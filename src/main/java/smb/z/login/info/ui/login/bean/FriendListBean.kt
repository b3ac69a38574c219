package smb.z.login.info.ui.login.bean

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

/**
 * The answer of LoginService.getFriendList: a list of friends (MessageView lists its rows).
 */
@Serializable
@Keep
data class FriendListBean(val data: List<Data>? = null) : BaseDataBean() {
    /**
     * Data declares no properties, so a row keeps none of the server's fields.
     */
    @Serializable
    @Keep
    class Data
}
