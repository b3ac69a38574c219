/*
 * Holds an order number and subscription flag, both nullable with defaults.
 */
package smb.z.payment

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when fields are missing.
 */
@Serializable
@Keep
data class OrderBean(val order_no: String?="",var isSubscribe:Boolean?=false)
