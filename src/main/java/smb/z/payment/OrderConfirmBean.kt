package smb.z.payment

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

/**
 * data may be missing or null.
 */
@Keep
@Serializable
data class OrderConfirmBean(
    val data: OrderConfirm? = null
) : BaseDataBean()
