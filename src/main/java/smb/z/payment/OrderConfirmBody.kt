/*
 * Serializable order-confirmation payload with a token; product_id, subscription_id and
 * googleOrderId may be null, and isSubscribe defaults to true.
 */
package smb.z.payment

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class OrderConfirmBody(
    var order_no:String,
    val email:String,
    val payment_type:String,
    val package_name:String,
    var product_id:String?=null,
    var subscription_id:String?=null,
    val token:String,
    val googleOrderId:String?=null,
    val isSubscribe:Boolean=true
)
