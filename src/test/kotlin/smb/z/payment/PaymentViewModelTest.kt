/*
 * Runs PaymentViewModel's purchase flow against the stub server and the BillingClient on the test
 * classpath, as a guest who signs in before each test. Each test starts an order through
 * payUntilSettled, which pumps the main looper until the pay state reaches success or failure. The
 * test then compares the diamonds the stub server holds for the token's user. Control requests to
 * the stub make the create or confirm path answer HTTP 500, and approveNextPurchase is called
 * before the tests whose purchase is expected to succeed.
 */
package smb.z.payment

import android.os.Looper
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import smb.z.StubServer
import smb.z.base.data.AppToken
import smb.z.base.http.api.BaseViewModel

@RunWith(RobolectricTestRunner::class)
class PaymentViewModelTest {
    /**
     * JUnit makes a new instance for each test, so each test has its own activity and
     * ViewModelStore.
     */
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private lateinit var model: PaymentViewModel

    @Before
    fun guest() {
        StubServer.use()
        // runBlocking waits for the guest login to finish before the model is created.
        runBlocking { BaseViewModel().guestLogin() }
        model = ViewModelProvider(activity)[PaymentViewModel::class.java]
    }

    private fun diamonds(): Int {
        val state = StubServer.state()
        // The token maps to a user id in the stub's tokens table, and that id, as a string, keys
        // the users table.
        val uid = state.getJSONObject("tokens").get(AppToken.userToken).toString()
        return state.getJSONObject("users").getJSONObject(uid).getInt("diamonds")
    }

    private fun payUntilSettled(sku: String): PayState {
        model.createOrder(activity, sku)
        // 300 rounds of 100 ms give up to 30 s of looper time, with at least 6 s of real sleep in
        // which work off the main thread can post its results.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (model.payState.value == PayState.PaySuccessful || model.payState.value == PayState.PayFailure) {
                return model.payState.value
            }
            Thread.sleep(20)
        }
        // If neither end state is reached, the last state is returned, and the caller's
        // assertEquals fails on it.
        return model.payState.value
    }

    @Test
    fun anUnpaidPurchaseFailsAndLeavesTheDiamonds() {
        val before = diamonds()
        assertEquals(PayState.PayFailure, payUntilSettled("diamond_100"))
        // An unpaid purchase credits nothing, so the balance is unchanged.
        assertEquals(before, diamonds())
    }

    @Test
    fun aPaidPurchaseIsConfirmedAndCreditsTheDiamonds() {
        val before = diamonds()
        // The nanoTime suffix gives each call a different purchase token.
        BillingClient.approveNextPurchase("stub-purchase-" + System.nanoTime(), "GPA.0001")
        assertEquals(PayState.PaySuccessful, payUntilSettled("diamond_100"))
        // diamond_100 adds exactly 100 to the server balance.
        assertEquals(before + 100, diamonds())
    }

    @Test
    fun aFailedOrderCreationFailsWithItsToast() {
        // There are two cases in one loop. With null, nothing is injected and the unknown SKU
        // no_such_sku makes creation fail. With the control string, the create path answers 500
        // for a valid SKU. Both cases must show the same create-order error toast.
        for (fail in listOf(null, """{"fail": {"path": "/api/v2/payment/create", "http_status": 500}}""")) {
            fail?.let { StubServer.control(it) }
            // The reset makes getLatestToast return only this round's toast.
            ShadowToast.reset()
            assertEquals(PayState.PayFailure, payUntilSettled(if (fail == null) "no_such_sku" else "diamond_100"))
            val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
            assertEquals(activity.getString(smb.lokshort.video.R.string.toastcreateOrderError), toast.text.toString())
        }
    }

    @Test
    fun aFailedConfirmationIsRetried() {
        val before = diamonds()
        BillingClient.approveNextPurchase("stub-purchase-" + System.nanoTime(), "GPA.0002")
        // The confirm call answers 500, yet the test expects success and the 100 diamonds, so the
        // confirmation has to go through on a later attempt.
        StubServer.control("""{"fail": {"path": "/api/v2/payment/confirm", "http_status": 500}}""")
        assertEquals(PayState.PaySuccessful, payUntilSettled("diamond_100"))
        assertEquals(before + 100, diamonds())
    }
}
