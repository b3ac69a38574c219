/*
 * Provides a base ViewModel whose helpers run network requests through viewModelScope.requestFlow,
 * forwarding each UiState to a LiveData and routing each failure to a shared handler and an error
 * toast. callRequestNet wraps requestNet in a suspending call that resumes with the result, or
 * with null on failure, so chained requests can run one after another. When enabled, it also
 * collects MutableFlowEvent.events and passes each event to subscribeEvent.
 */
package com.ellerix.uicore.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ellerix.uicore.entity.Event
import com.ellerix.uicore.entity.MutableFlowEvent
import com.ellerix.uicore.entity.UiState
import com.ellerix.uicore.ext.errorToast
import com.ellerix.uicore.ext.loge
import com.ellerix.uicore.ext.requestFlow
import com.ellerix.uicore.network.ApiException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.resume

open class BaseViewModel @JvmOverloads constructor(
    enableSubscribeEvent: Boolean = false
) : ViewModel() {



    companion object{
        /**
         * Shared by every instance; when it is set, every requestNet failure is also passed to it,
         * and null skips that step.
         */
        var extErrorHandler: (suspend (ApiException) -> Unit)? = null
    }

    init {
        if (enableSubscribeEvent) {
            // Collection runs in viewModelScope, so it stops when the ViewModel is cleared.
            viewModelScope.launch {
                MutableFlowEvent.events.collect {
                    loge("MutableFlowEvent.events ")
                    subscribeEvent(it)
                }
            }
        }
    }


    /**
     * The default does nothing; subclasses that pass true to the constructor override this to
     * react to each event.
     */
    open fun subscribeEvent(event: Event) {

    }

    var loginCount = 0

    val _uiState: MutableLiveData<UiState> = MutableLiveData()
    /**
     * Read-only view of the same object as _uiState, for observers.
     */
    val uiState: LiveData<UiState> = _uiState

    fun sendUiState(uiState: UiState) {
        // postValue may be called from any thread; if several values are posted before the main
        // thread runs, observers receive only the last one.
        _uiState.postValue(uiState)
    }


    /**
     * 挂起等待接口结果返回以后再进行下一步操作，适用于需要串行的HTTP请求。
     * 当网络请求发生异常时以null恢复协程，以防止链状的请求出现阻断
     *
     * @param call 请求体
     * @param error 错误处理
     */
    suspend fun <RESULT : Any> callRequestNet(
        call: suspend CoroutineScope.() -> Flow<RESULT?>,
        error: (ApiException.() -> Boolean) = { false },
        showLoading: Boolean = true,
    ): RESULT? = suspendCancellableCoroutine { continuation ->
        requestNet(
            call = call,
            showLoading = showLoading,
            result = {
                continuation.resume(it)
            }, error = {
                continuation.resume(null)
                error(this)
            }
        )
    }

    /**
     * 基于Flow的网络请求
     *
     * @param call 请求体
     * @param state UI状态回调
     * @param result 结果回调
     * @param error 错误回调，返回false时会弹出错误提示
     * @param showLoading 为true时会将[UiState]发送到[uiState]
     *
     * @param delay 延时
     * @param debounce 控制请求的防抖
     * @param retryCount 重试次数
     * @param retryDelay 重试延迟时间
     * @param retryPredicate 不通过的重试过滤条件
     *
     * @return Job
     * @see Job
     * @see Job.cancel
     */
    fun <RESULT : Any> requestNet(
        call: suspend CoroutineScope.() -> Flow<RESULT?>, //请求发起lambda体
        state: suspend CoroutineScope.(uiState: UiState) -> Unit = {}, // 指定处理UI操作
        showLoading: Boolean = true, // 是否进行loading显示
        delay: Long = 0, // 请求延时
        debounce: Long = 0, // 防抖
        retryCount: Int = 3, // 失败重试次数
        retryDelay: (Int) -> Long = { 500L }, //重试延时
        retryPredicate: (suspend (Throwable) -> Boolean) = { false }, // 不通过重试条件
        result: suspend CoroutineScope.(RESULT?) -> Unit = {}, // 结果处理回调
        error: (ApiException.() -> Boolean) = { false } // 异常处理
    ) = viewModelScope.requestFlow(
        call,
        { uiState ->
            state(uiState)
            // The state callback always runs, but the LiveData is updated only when showLoading is
            // true.
            if (showLoading) sendUiState(uiState)
        },
        delay,
        debounce,
        retryCount,
        retryDelay,
        retryPredicate,
        result,
        { e ->
            viewModelScope.launch(Dispatchers.Main) {
                // This is launched on Main, so it runs asynchronously and does not hold up the
                // toast decision below.
                extErrorHandler?.invoke(e)
            }
            // A true return marks the error as handled and suppresses the toast; the default {
            // false } means callRequestNet's default shows a toast after resuming with null.
            if (!error(e)) {
                errorToast(e.message.toString())
            }

        }
    )
}
