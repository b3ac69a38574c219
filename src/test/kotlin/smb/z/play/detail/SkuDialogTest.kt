/*
 * Tests the recharge dialog of the episode player for album 105, with 7 diamonds set on the stub
 * server and in the store. open waits for the pager's adapter, calls
 * VideoViewAdapter.showSkuDialog directly, and waits until a price is on screen. A member's unpaid
 * recharge runs PaymentViewModel to failure, shows a toast and leaves the balance unchanged. A
 * guest's recharge starts the login screen and closes the dialog.
 */
package smb.z.play.detail

import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import smb.z.payment.PayState
import smb.z.payment.PaymentViewModel
import smb.z.play.R

@RunWith(RobolectricTestRunner::class)
class SkuDialogTest {
    @get:Rule val rule = createEmptyComposeRule()

    @After
    fun closeActivities() = PlayStub.closeAll()

    /** Opens the recharge dialog as the episode player does (VideoViewAdapter.showSkuDialog). */
    private fun open(member: Boolean): VideoDetailActivity {
        PlayStub.signIn(member, diamonds = 7)
        val activity = PlayStub.startDetail(105)
        val pager = activity.findViewById<ViewPager2>(R.id.home_view_pager)
        // showSkuDialog is called on the adapter, so the adapter has to be set before the cast
        // below.
        assertTrue(PlayStub.await { pager.adapter != null })
        (pager.adapter as VideoViewAdapter).showSkuDialog()
        // Waiting for the $0.99 price shows that the SKU list has loaded into the dialog.
        assertTrue(PlayStub.await { runCatching { rule.onNodeWithText("$0.99").assertExists() }.isSuccess })
        return activity
    }

    @Test
    fun listsTheSkusAndTheBalanceAndAnUnpaidRechargeSaysPaymentFailed() {
        val activity = open(member = true)
        // 7 is the balance set in open; the others are the SKU amounts, their prices and the
        // badge.
        for (text in listOf("100", "$0.99", "500", "$4.99", "Most popular", "7")) {
            rule.onNodeWithText(text).assertExists()
        }
        // performScrollTo brings the button into view before the click.
        rule.onNodeWithText("Recharge diamonds").performScrollTo().performClick()
        // The model comes from the activity's ViewModelStore, where the test expects the dialog's
        // payment model to be.
        val pay = ViewModelProvider(activity)[PaymentViewModel::class.java]
        // Steps of 100 ms give the payment flow up to 30 s of looper time to reach failure.
        assertTrue(PlayStub.await(100) { pay.payState.value == PayState.PayFailure })
        rule.waitForIdle()
        assertEquals("Payment failed", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString())
        // After the failure, the stub balance is still the 7 diamonds set in open.
        assertEquals(7, PlayStub.user().getInt("diamonds"))
    }

    @Test
    fun aGuestIsSentToLogin() {
        val activity = open(member = false)
        rule.onNodeWithText("Recharge diamonds").performScrollTo().performClick()
        assertEquals("smb.z.login.info.LoginInfoActivity", shadowOf(activity.application).nextStartedActivity.action)
        // The dialog counts as closed once its fragment is missing or no longer added.
        assertTrue(PlayStub.await { activity.supportFragmentManager.findFragmentByTag("skuDialog")?.isAdded != true })
    }
}
