/*
 * Wraps the Play Billing client in one shared object that connects to the billing service, looks
 * up a single product and launches its purchase flow. Callers register callbacks first, through
 * initGoogleConnect and setPurchasesResult. querySkuDetails needs a ready client, and it stores
 * the order that play embeds in the flow and that the purchase callback receives back. Callbacks
 * and the current order sit in shared mutable fields, so each new call replaces what an earlier
 * one set.
 */
package smb.z.payment

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import smb.z.base.application.BaseApplication
import smb.z.base.log.logd

object GooglePay {
    private  var TAG = "GooglePay"
    /**
     * Built lazily, with the application context, on first access. The laziness matters because
     * purchasesUpdatedListener is declared further down, and an eager initializer would read it
     * before it is set.
     */
    private val billingClient: BillingClient by lazy {
        BillingClient.newBuilder(BaseApplication.appCxt)
            .setListener(purchasesUpdatedListener).enablePendingPurchases().build()
    }
    private const val MAX_REPEAT_CONNECTION = 3
    /**
     * Counts reconnects after a disconnect and is never reset. Starting at 1 with a limit of 3, at
     * most two automatic reconnects happen (1 to 2, then 2 to 3, then none).
     */
    private var repeatConnection = 1
    private var _purchasesResult: ((BillingResult, MutableList<Purchase>?, order_info: OrderBean?) -> Unit)? =
        null
    private var _querySkuListener: ((skuDetail: ProductDetails?) -> Unit)? =
        null
    private var _billingConnect: ((billingResult: BillingResult) -> Unit)? = null
    private var _consumeListener: ((consumeResult: Boolean) -> Unit)? = null
    private var _billingDisconnect: (() -> Unit)? = null
    /**
     * Set by querySkuDetails, read by play and passed to the purchase callback; removeListener
     * leaves it in place.
     */
    private var orderInfo : OrderBean? = null
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        logd("PurchasesUpdatedListener $billingResult ", TAG)
        // Purchase outcomes arrive here asynchronously and carry whichever order querySkuDetails
        // stored last.
        _purchasesResult?.invoke(billingResult, purchases, orderInfo)
    }
    private val billingConnectStateListener: BillingClientStateListener =
        object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                logd("onBillingServiceDisconnected", TAG)
                _billingDisconnect?.invoke()
                if (repeatConnection < MAX_REPEAT_CONNECTION) {
                    startConnection()
                    repeatConnection++
                }
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                logd("onBillingSetupFinished ${billingResult.responseCode}", TAG)
                _billingConnect?.invoke(billingResult)
            }
        }

    private fun startConnection() {
        logd("isConnect: ${billingClient.isReady}", TAG)
        // The connection result is not returned here; it arrives later through
        // billingConnectStateListener.
        if (!billingClient.isReady) {
            billingClient.startConnection(billingConnectStateListener)
        }
    }

    fun initGoogleConnect(
        context: Context,
        billingDisconnect: (() -> Unit)? = null,
        billingConnect: ((billingResult: BillingResult) -> Unit)? = null
    ) {
        _billingDisconnect = billingDisconnect
        _billingConnect = billingConnect
        startConnection()
    }

    /**
     * Only the callbacks are dropped; the client connection and orderInfo remain.
     */
    fun removeListener() {
        logd("removeListener", TAG)
        _purchasesResult = null
        _billingDisconnect = null
        _billingConnect = null
        _querySkuListener = null
        _consumeListener = null
    }

    fun setPurchasesResult(purchasesResult: (BillingResult, MutableList<Purchase>?, OrderBean?) -> Unit) {
        this._purchasesResult = purchasesResult
    }

    fun get_consumeListener() : ((consumeResult: Boolean) -> Unit)? {
        return _consumeListener
    }

    fun set_consumeListener(consumeListener : ((consumeResult: Boolean) -> Unit)?) {
        _consumeListener = consumeListener
    }

    fun play(skuDetails: ProductDetails, activity: Activity) {
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(
            listOf(
                BillingFlowParams.ProductDetailsParams
                    .newBuilder()
                    .setProductDetails(skuDetails)
                    .setOfferToken("")
                    .build()
            )
        )
        // The order number is passed to the billing flow as the obfuscated account/profile id
        val json = "{\"order_no\":\"${this.orderInfo?.order_no}\"}"
        // With no stored order, the template writes the text null, giving {"order_no":"null"}.
        logd("play json $json", TAG)
        // This only opens the purchase screen; the real outcome comes through
        // purchasesUpdatedListener.
        val res = billingClient.launchBillingFlow(
            activity,
            params
                .setObfuscatedAccountId(json)
                .setObfuscatedProfileId(json)
                .build()
        )
        logd("responseCode ${res.responseCode}", TAG)
    }
    suspend fun querySkuDetails( isSubscribe : Boolean, skuId: String , orderInfo: OrderBean, querySkuListener: (skuDetail: ProductDetails?) -> Unit) {
        logd("querySkuDetails isSubscribe：$isSubscribe", TAG)
        this._querySkuListener = querySkuListener
        this.orderInfo = orderInfo

        // If the client is not ready, this starts a connection and returns without calling the
        // listener, so the caller must query again after the connect callback.
        if (!billingClient.isReady) {
            startConnection()
            return
        }
        val productList = QueryProductDetailsParams.newBuilder()
        productList
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder().setProductId(skuId)
                        .apply {
                            if (isSubscribe) {
                                setProductType(BillingClient.ProductType.SUBS)
                            } else {
                                setProductType(BillingClient.ProductType.INAPP)
                            }
                        }.build()
                )
            )
        val productDetailsResult = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(productList.build())
        }
        val productDetailsList = productDetailsResult.productDetailsList

        logd("onSkuDetailsResponse ${productDetailsResult}", TAG)
        if (productDetailsList == null || productDetailsList.isEmpty()) {
            logd(" onSkuDetailsResponse ", TAG)
            _querySkuListener?.invoke(null)
        } else {
            for (sku in productDetailsList) {
                logd("sku  $sku", TAG)
                logd("sku description ${sku.description}", TAG)
                logd("sku description ${sku.productId}", TAG)

                // Only the first entry whose id matches is reported; if entries exist but none
                // match, the listener is never called.
                if(sku.productId == skuId) {
                    _querySkuListener?.invoke(sku)
                    break
                }
            }
        }
    }

}
