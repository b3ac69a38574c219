// Stand-in for Google Play Billing's Kotlin extensions (billing-ktx, see BillingClient.java).
package com.android.billingclient.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

data class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    withContext(Dispatchers.IO) {
        val code = if (isReady) BillingClient.BillingResponseCode.OK else BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
        ProductDetailsResult(BillingResult(code, ""), queryProducts(params))
    }
