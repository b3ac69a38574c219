/*
 * Runs a Google Play purchase from start to server confirmation: createOrder emits Paying, asks
 * the backend for an order, has GooglePay look up the SKU and launch billing, then registers a
 * purchase listener. A successful purchase is turned into an OrderConfirmBody and sent to
 * confirmOrder, which polls the backend with a counted retry. Results reach the UI through two
 * channels: payState for the progress of the flow and orderConfirmBean for the final confirm
 * status of the SKU. confirmCount and isConfirm are shared by all confirm coroutines, and
 * handleOrderConfirmState resets both whenever a result is published.
 */
package smb.z.payment

import android.app.Activity
import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import smb.z.base.data.UserInfoDataStore
import smb.z.base.language.LanguageUtils
import smb.z.base.log.logd
import smb.z.base.track.TrackHelper
import smb.z.widget.toast.showErrorToast

class PaymentViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = "PaymentViewModel"

    init {
        // The GooglePay connection is started when the view model is built, before any createOrder
        // call; onCleared removes the GooglePay listener again.
        GooglePay.initGoogleConnect(application)
    }

    private val _orderConfirmBean = MutableLiveData<OrderConfirmState>()
    val orderConfirmBean: LiveData<OrderConfirmState>
        get() = _orderConfirmBean

    private val _payState = MutableStateFlow<PayState>(PayState.Default)
    val payState: StateFlow<PayState> = _payState.asStateFlow()

    /**
     * Incremented once per confirm request, before the request is sent, and reset to 0 whenever a
     * confirm state is published.
     */
    private val confirmCount = AtomicInteger(0)
    private val maxConfirmCount = 3
    /**
     * Lets only the first coroutine that wins getAndSet(true) publish a final confirm result.
     */
    private var isConfirm = AtomicBoolean(false)

    fun createOrder(activity: Activity, selectSku: String) {

        logd("======= google支付订单======$selectSku", TAG)

        viewModelScope.launch {

            _payState.emit(PayState.Paying)

            logd("get TrackHelper info: ", TAG)
            val sourceBean = TrackHelper.getSourceInfo(getApplication())

            logd("TrackHelper info: $sourceBean", TAG)

            // Missing source info is sent as empty strings rather than null.
            val sourcePid = sourceBean?.sourcePid ?: ""
            val custom = sourceBean?.custom ?: ""

            val lang = LanguageUtils.getCurrentLocaleInfo().lang
            val email = UserInfoDataStore.getUserEmailSynchronous(activity.application)

            // runCatching turns a thrown network or parsing error into null, so it goes through
            // the same failure branch as a bad response.
            val createBean = runCatching {
                playApi.createOrder(
                    selectSku,
                    sourcePid,
                    custom,
                    lang,
                    userEmail = email
                )
            }.getOrNull()

            // A null body, a failed request and an unsuccessful response all end the flow before
            // Google Play is called.
            if (createBean?.data == null || !createBean.isSuccessful()) {
                logd("下单异常 $createBean",TAG)
                showErrorToast(activity.getString(R.string.toastcreateOrderError))
                _payState.emit(PayState.PayFailure)
                return@launch
            }
            logd("2,查询商品,取谷歌sku详情",TAG)
            // The backend order data is handed to GooglePay along with the SKU. The callback gets
            // the SKU details, or null, which ends the flow with a toast and PayFailure.
            GooglePay.querySkuDetails(false, selectSku, createBean.data) {
                logd("3,调起支付 $it",TAG)

                //创建订单成功，取到sku的详情
                if (null != it ) {
                    GooglePay.play(it, activity)
                } else {
                    viewModelScope.launch {
                        _payState.emit(PayState.PayFailure)
                    }
                    showErrorToast(activity.getString(R.string.create_order_fail))
                }
            }

            logd("4:添加监听支付结果",TAG)

            //添加监听支付结果
            GooglePay.setPurchasesResult { billingResult, purchases, orderInfo ->

                logd("5:支付结果 ${billingResult.responseCode}",TAG)

                when {
                    billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {

                        logd("====支付成功！！===",TAG)

                        //支付成功
                        val body = handleGooglePayPurchase(
                            selectSku,
                            email,
                            purchases,
                            orderInfo
                        )

                        // A null body (no orderInfo or an empty order_no) emits nothing here, so
                        // payState stays Paying.
                        if (body != null) {
                            confirmOrder(body)
                        }
                    }
                    billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        //不能重复支付
                        logd(" 错误:ITEM_ALREADY_OWNED",TAG)
                        viewModelScope.launch {
                            _payState.emit(PayState.PayFailure)
                        }
                    }
                    else -> {
                        logd("其他错误 ${billingResult.responseCode}",TAG)
                        viewModelScope.launch {
                            _payState.emit(PayState.PayFailure)
                        }
                    }
                }

            }


        }

    }


    /**
     * 处理google支付成功的信息
     */
    private fun handleGooglePayPurchase(
        skuId: String,
        email: String,
        purchases: List<Purchase>,
        orderInfo: OrderBean?
    ): OrderConfirmBody? {
        logd("//支付成功",TAG)
        var orderId: String = ""
        var purchaseToken: String = ""
        // return@loop leaves the run block, so the first purchase in PURCHASED state supplies the
        // ids and the rest are ignored. If none is PURCHASED, orderId and purchaseToken keep their
        // initial values.
        run loop@{
            purchases.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // toString on a nullable orderId gives the text "null" when it is null.
                    orderId = purchase.orderId.toString()
                    purchaseToken = purchase.purchaseToken

                    logd("//orderInfo $orderInfo  $orderId",TAG)
                    logd("//purchase.purchaseToken ${purchase.purchaseToken} ",TAG)
                    return@loop
                }
            }
        }


        orderInfo ?: return null

        // The if is an expression whose null branch returns from the whole function, so body is
        // never null past this point.
        val body = if (orderInfo.order_no.isNullOrEmpty()) {
            return null
        } else {
            OrderConfirmBody(
                orderInfo.order_no,
                email,
                "APP_googlepay",
                "smb.lokshort.video",
                token = purchaseToken,
                googleOrderId = orderId,
                isSubscribe = (orderInfo.isSubscribe == true)
            ).also {
                //每一次支付都区分了订阅还是购买  不会把他们搅和到一起
                if (orderInfo.isSubscribe == true) {
                    // Only one id is set. For example, a subscription for sku "vip_month" sets
                    // subscription_id = "vip_month" and leaves product_id unset. Later code reads
                    // subscription_id ?: product_id!!.
                    it.subscription_id = skuId
                } else {
                    it.product_id = skuId
                }
            }
        }
        return body
    }

    /**
     * 订单确认
     */
    @Keep
    @Synchronized
    private fun confirmOrder(body: OrderConfirmBody) {

        logd("6:开始确定订单" ,TAG)

        // @Synchronized locks on this view model, so this check and the launch below happen
        // together for each retry.
        if (isConfirm.get()) {
            return
        }
        viewModelScope.launch {
            // With maxConfirmCount 3, failed attempts with count 1, 2 and 3 retry, and a failure
            // at count 4 reports the error. That is at most four requests.
            val count = confirmCount.incrementAndGet()
            logd("//等待一下google 回调iCart 后台 count:" + count ,TAG)
            // Each attempt waits 1500 ms first, so four attempts take at least 6 seconds before
            // the final failure.
            delay(1500)
            val result = runCatching { playApi.confirm(body) }.getOrNull()

            if (null == result?.data) {
                if (count > maxConfirmCount) {
                    if (isConfirm.getAndSet(true).not()) {

                        logd("--------error回调-------" ,TAG)

                        handleOrderConfirmFailure(body)
                    }
                } else {
                    // A missing result or a failed request counts as a failed attempt and retries
                    // through confirmOrder, which launches a new coroutine rather than recursing on
                    // this stack.
                    confirmOrder(body)
                }

                return@launch
            }
            // Status 1 is treated as confirmed and 0 as not ready yet, which retries until the
            // count limit. Any other status fails at once, whatever the count.
            when (result.data?.status) {
                1 -> {
                    if (isConfirm.getAndSet(true).not()) {

                        logd("--------result回调-------" ,TAG)

                        handleOrderConfirmState(
                            OrderConfirmState(
                                result.data.status,
                                body.subscription_id ?: body.product_id!!, body.isSubscribe
                            )
                        )
                    }
                    // PaySuccessful is emitted 8 seconds after the confirm state reaches
                    // orderConfirmBean.
                    delay(8000L)
                    viewModelScope.launch {
                        _payState.emit(PayState.PaySuccessful)
                    }
                }
                0 -> {
                    if (count > maxConfirmCount) {

                        handleOrderConfirmFailure(body)

                        logd("--------error max限制次数-------" + body ,TAG)

                    } else {
                        confirmOrder(body)
                    }
                }
                else -> {
                    handleOrderConfirmFailure(body)
                    if (count > maxConfirmCount) {
                        logd("--------error max限制次数-------" + body ,TAG)
                    }
                }
            }
        }
    }


    /**
     * Publishes status -1 for the SKU, then emits PayFailure.
     */
    private fun handleOrderConfirmFailure(body: OrderConfirmBody) {
        handleOrderConfirmState(
            OrderConfirmState(
                -1,
                body.subscription_id ?: body.product_id!!, body.isSubscribe
            )
        )

        viewModelScope.launch {
            _payState.emit(PayState.PayFailure)
        }
    }

    private fun handleOrderConfirmState(info: OrderConfirmState) {
        // Resetting here means the next purchase starts counting again from 1.
        confirmCount.set(0)
        isConfirm.set(false)
        // Setting LiveData.value needs the main thread; this works because viewModelScope runs on
        // the main dispatcher.
        _orderConfirmBean.value = info
    }

    override fun onCleared() {
        super.onCleared()
        GooglePay.removeListener()
    }

    /**
     * Returns payState to Default, for example after the UI has handled a success or failure.
     */
    fun setPayStateDefault() {
        viewModelScope.launch {
            _payState.emit(PayState.Default)
        }
    }

}
