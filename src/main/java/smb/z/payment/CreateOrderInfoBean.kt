/*
 * Order-creation response with optional OrderBean data, counted successful only when code equals
 * zero.
 */
package smb.z.payment

import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import smb.z.base.http.converter.BaseDataBean

@Keep
@Serializable
data class CreateOrderInfoBean(val data: OrderBean? = null): BaseDataBean() {

    override fun isSuccessful(): Boolean = code == 0
}
