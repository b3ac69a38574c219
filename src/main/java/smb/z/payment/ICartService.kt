/*
 * Declares the suspend HTTP calls for payment orders: createOrder sends form-encoded fields and
 * returns the created order, and confirm posts an OrderConfirmBody and returns the confirmation.
 */
package smb.z.payment

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ICartService {
    /**
     * Parameters with defaults may be left out, so a call needs only sku_id, source, custom and
     * language.
     */
    @FormUrlEncoded
    @POST("https://orderapi.shop.example/api/v2/payment/create")
    suspend fun createOrder(
        @Field("sku_id") skuId: String,
        @Field("source") source: String,
        @Field("custom") custom: String,
        @Field("language") language: String,
        @Field("currency") currency: String = "USD",
        @Field("payment_id") payment_id: String = "28",
        @Field("user_email") userEmail: String = "",
        @Field("pid") pid: String = "200333",
        @Field("auto_ack") auto_ack : Int = 1
    ): CreateOrderInfoBean

    @POST("https://orderapi.shop.example/api/v2/payment/confirm")
    suspend fun confirm(@Body body: OrderConfirmBody?): OrderConfirmBean
}
