/*
 * Holds one purchasable SKU entry decoded from JSON by kotlinx.serialization, with snake_case keys
 * mapped onto camelCase properties.
 */
package smb.z.play.detail.bean

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default or is nullable, so decoding fails when any key is absent or null; Keep
 * stops code shrinking from removing or renaming the class.
 */
@Keep
@Serializable
data class SkuInfo(

   @SerialName("automatically_subscribe")
   val automaticallySubscribe: String,
   @SerialName("average_price")
   val averagePrice: String,
   @SerialName("binding_rights_quantity")
   val bindingRightsQuantity: Int,
   @SerialName("buy_url")
   val buyUrl: String,
   @SerialName("day_unit")
   val dayUnit: String,
   @SerialName("license_id")
   val licenseId: String,
   val name: String,
   val price: String,
   @SerialName("sku_id")
   val skuId: String,
   @SerialName("unit_symbols")
   val unitSymbols: String,
   val virtual: String
)
