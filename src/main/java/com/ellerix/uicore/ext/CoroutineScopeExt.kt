/*
 * Extension functions on CoroutineScope for launching work whose failures are turned into an
 * ApiException by ExceptionHandle.handle, and for running a Flow request that reports UiState
 * Loading, Success or Fail. requestFlow builds on launchCatch. Its handler covers throwables that
 * escape the pipeline, while the flow's own catch covers failures upstream of it. The file also
 * holds a one-second countdown, helpers that switch dispatcher, and a one-shot flow gated by a
 * lifecycle.
 */
package com.ellerix.uicore.ext

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.ellerix.uicore.entity.UiState
import com.ellerix.uicore.network.ApiException
import com.ellerix.uicore.network.ExceptionHandle
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen

/**
 * 启动协程 同时进行异常捕获
 */
fun <T> CoroutineScope.launchCatch(
    error: ((ApiException) -> Unit)? = null,
    block: suspend CoroutineScope.() -> T
): Job {
    // Only throwables that escape block reach this handler. Cancellation does not reach it.
    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        //打印错误堆栈信息
        throwable.printStackTrace()
        Log.e("TAG", "launchCatch: ${throwable is ApiException} ${Unit}", )
        val apiException = if (throwable is ApiException) {
            ExceptionHandle.handle(throwable)
        } else {
            ExceptionHandle.handle(throwable)
        }

        error?.invoke(apiException)
    }
    return launch(exceptionHandler) {
        block()
    }
}

/**
 * @param call 请求方法
 */
/**
 * 启动Flow请求协程
 */
fun <R> CoroutineScope.requestFlow(
    call: suspend CoroutineScope.() -> Flow<R>,
    state: suspend CoroutineScope.(UiState) -> Unit = {},
    delay: Long = 0,
    debounce: Long = 0,
    retryCount: Int = 3,
    retryDelay: (Int) -> Long = { 500L },
    retryPredicate: suspend (e: Throwable) -> Boolean = { false },
    result: suspend CoroutineScope.(R) -> Unit = {},
    error: (ApiException) -> Unit = {}
): Job {
    // retry and isRetry live across re-collections. retryWhen sets them, and onStart reads them
    // when the flow restarts. For example, the first failure makes retry 1, so the default
    // retryDelay makes onStart wait 500 ms.
    var retry = 0
    var isRetry = false
    // This handles throwables the flow's catch cannot see, such as those thrown by call() itself
    // or by result inside collect. Fail is reported from a separate launchCatch coroutine.
    return launchCatch({
        launchCatch {
            state(UiState.Fail())
        }
        error(it)
    }) {
        // Loading is reported on Main before the optional delay, so the UI sees it at once.
        withContext(Dispatchers.Main) {
            state(UiState.Loading())
        }
        delay(delay)
        call()
            .onStart {
                // isRetry is false on the first collection, so no wait happens then. A delay of
                // zero or less is skipped.
                if (isRetry) retryDelay(retry).let { if (it > 0) delay(it) }
            }
            .debounce(debounce)
            .retryWhen { cause, attempt ->
                retry++
                isRetry = attempt < retryCount && retryPredicate(cause)
                // Retrying stops after retryCount retries (attempt counts from 0) or once
                // retryPredicate rejects the cause; with the default predicate a failure is never
                // retried.
                isRetry
            }
            .onCompletion {
                // onCompletion also runs after a failure or cancellation, with its cause; Success
                // is reported only without one, and catch reports Fail for a failure.
                if (it == null) withContext(Dispatchers.Main) {
                    state(UiState.Success())
                }
            }
            .catch {
                it.printStackTrace()
                // Every throwable reaches error, as an ApiException, the way launchCatch hands it on.
                withContext(Dispatchers.Main) {
                    state(UiState.Fail())
                    error(ExceptionHandle.handle(it))
                }
            }
            .flowOn(Dispatchers.IO)
            .collect {
                result(it)
            }
    }
}

/**
 * 倒计时
 *
 * @param onTick 每秒钟回调
 *
 */
fun CoroutineScope.countDownCoroutines(
    onTick: (Int) -> Unit, onStart: (() -> Unit)? = null, onFinish: (() -> Unit)? = null,

    ): Job {
    // Values 59 down to 1 are emitted one second apart. flowOn(Main) moves only the emitting
    // block. onStart, onEach and onCompletion run in the scope's context. Because onCompletion
    // also runs on cancellation, cancelling the returned Job still calls onFinish.
    return flow {
        for (i in 59 downTo 1) {
            emit(i) // 发送值
            delay(1000) // 延迟1秒
        }
    }.flowOn(Dispatchers.Main)
        .onStart { onStart?.invoke() }
        .onCompletion { onFinish?.invoke() }
        .onEach { onTick(it) }
        .launchIn(this)
}

/**
 * Each helper suspends on the named dispatcher and returns block's result. The CoroutineScope
 * receiver is not otherwise used.
 */
suspend fun <T> CoroutineScope.runIO(block: suspend CoroutineScope.() -> T) =
    withContext(Dispatchers.IO) { block() }

suspend fun <T> CoroutineScope.runDefault(block: suspend CoroutineScope.() -> T) =
    withContext(Dispatchers.Default) { block() }

suspend fun <T> CoroutineScope.runMain(block: suspend CoroutineScope.() -> T) =
    withContext(Dispatchers.Main) { block() }

/**
 * @param lifecycle 监听的生命周期
 * @param state 如果是STARTED 每次重走此生命周期会再次收到以前的数据流
 * @param error 请求异常
 */
fun <R> CoroutineScope.flowWithLifecycle(
    lifecycle: Lifecycle,
    state: Lifecycle.State = Lifecycle.State.RESUMED,
    error: ((ApiException) -> Unit)? = null,
    block: CoroutineScope.() -> R,
) =
    launchCatch(error) {
        // flowWithLifecycle collects this flow again each time the lifecycle reaches state, so
        // block may run more than once, on IO. collect {} discards the emitted value, leaving only
        // block's side effects.
        flow {
            val result = block() // 不能使用withContext
            emit(result)
        }.flowWithLifecycle(lifecycle, state).flowOn(Dispatchers.IO).collect {}
    }
