package smb.z.payment

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

/**
 * data is nullable without a default, so the key must be present but may be null.
 */
@Keep
@Serializable
data class OrderConfirmBean(
    val data: OrderConfirm?
) : BaseDataBean()
