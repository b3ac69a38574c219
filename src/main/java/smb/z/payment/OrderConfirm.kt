/*
 * Describes a confirmed order decoded by kotlinx.serialization, with defaults filling any keys
 * absent from the input.
 */
package smb.z.payment

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * A missing status decodes as 0, while every other missing field decodes as null.
 */
@Keep
@Serializable
data class OrderConfirm(
    //订单状态
    val status: Int? = 0,
    //订单号
    val order_no: String? = null,
    //商品名称：套餐名称
    val sku_name: String? = null,
    //订单金额
    val order_price: String? = null,
    //是否周期性订阅
    val is_subscribe: Int? = null,
    //币种
    val currency_code: String? = null
)
