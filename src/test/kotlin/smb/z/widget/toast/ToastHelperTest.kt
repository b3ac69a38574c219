/*
 * Checks that the error and success toast helpers show their text, as a long and a short toast
 * respectively, by reading the message view of the latest toast that Robolectric recorded.
 */
package smb.z.widget.toast

import android.widget.TextView
import android.widget.Toast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToastHelperTest {
    private fun shown() = ShadowToast.getLatestToast().let {
        it.view!!.findViewById<TextView>(android.R.id.message).text.toString() to it.duration
    }

    @Test
    fun errorAndSuccessToastsShowTheirText() {
        showErrorToast("Payment failed")
        assertEquals("Payment failed" to Toast.LENGTH_LONG, shown())
        "Login successful".showSuccessfulToast()
        assertEquals("Login successful" to Toast.LENGTH_SHORT, shown())
    }
}
