/*
 * Robolectric tests of BaseViewModel.requestNet. Each test gives it a flow and checks what reaches
 * the result, state and error callbacks: data, the Loading then Fail states, retries, and the
 * toast.
 */
package com.ellerix.uicore.base

import com.ellerix.uicore.R
import android.os.Looper
import android.widget.TextView
import com.ellerix.uicore.entity.UiState
import com.ellerix.uicore.network.ApiException
import java.io.IOException
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the main looper until the condition holds (the requests run on IO and come back to main). */
fun waitFor(condition: () -> Boolean) {
    // Up to 200 rounds of idling the main looper and sleeping 10 ms, about 2 s in all, before
    // timing out.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    /**
     * A new instance per test, since JUnit makes a new test object for each test.
     */
    private val vm = BaseViewModel()

    @Test
    fun successHandsTheDataOn() {
        var data: String? = null
        vm.requestNet(call = { flowOf("albums") }, result = { data = it })
        waitFor { data != null }
        assertEquals("albums", data)
    }

    @Test
    fun anApiExceptionShowsTheErrorToastAndEndsLoading() {
        val states = mutableListOf<UiState>()
        vm.requestNet(call = { flow<String> { throw ApiException(7, "Wrong password") } }, state = { states += it })
        waitFor { states.lastOrNull() is UiState.Fail }
        // Loading is reported first, then Fail when the flow throws.
        assertEquals(listOf(UiState.Loading(), UiState.Fail()), states)
        val text = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text
        assertEquals("Wrong password", text.toString())
        // The failure is also kept in uiState, as well as being passed to the state callback.
        assertTrue(vm.uiState.value is UiState.Fail)
    }

    @Test
    fun retriesAsConfiguredThenFails() {
        var calls = 0
        var failed = false
        vm.requestNet(
            call = { flow<String> { calls++; throw IOException("offline") } },
            retryCount = 2, retryDelay = { 0L }, retryPredicate = { it is IOException },
            state = { if (it is UiState.Fail) failed = true },
        )
        waitFor { failed }
        // retryCount 2 with a zero delay and a predicate that accepts IOException gives the first
        // call plus two retries, 3 calls, before Fail.
        assertEquals("one call and two retries", 3, calls)
    }

    @Test
    fun anErrorHandlerReturningTrueKeepsTheToastAway() {
        var handled: ApiException? = null
        ShadowToast.reset()
        // The error handler runs with the ApiException as its receiver; returning true stops the
        // default error toast.
        vm.requestNet(call = { flow<String> { throw ApiException(1, "quiet") } }, error = { handled = this; true })
        waitFor { handled != null }
        assertEquals(0, ShadowToast.shownToastCount())
    }
}
