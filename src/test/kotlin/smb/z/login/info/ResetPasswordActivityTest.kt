/*
 * Drives the change-password screen under Robolectric against the stub server. open() signs in
 * through LoginRepository, stores the returned token as the user token, checks that the screen's
 * action resolves to ResetPasswordActivity, and builds the activity with that same intent. The
 * first test walks the form through a mismatch, a wrong current password and a valid change, then
 * reads the stored password digest back from the stub's state. The second test follows Forgot?
 * into the login screen.
 */
package smb.z.login.info

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import smb.z.StubServer
import smb.z.base.data.AppToken
import smb.z.base.util.toMd5
import smb.z.login.info.ui.login.LoginRepository
import smb.z.login.info.ui.reset.ResetPasswordActivity

@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {
    /**
     * The rule hosts no content of its own; the activities built with Robolectric supply the
     * Compose tree that it queries.
     */
    @get:Rule val rule = createEmptyComposeRule()

    /** Logged in as the demo account, the change-password screen opened by account management's action. */
    private fun open(): ResetPasswordActivity {
        freshStart()
        // The password is sent as its MD5 digest, the same form the stub state is compared with at
        // the end; data!! fails the test at once if the login returns no data.
        val token = runBlocking { LoginRepository().userLogin("demo@mail.example", "Demo1234".toMd5()) }.data!!.token
        AppToken.setUserToken(token, true)
        val intent = Intent("smb.z.login.info.ui.reset.ResetPasswordActivity")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Resolving the action through the package manager checks that the manifest maps it to
        // this activity, not only that the class can be built.
        assertEquals(ResetPasswordActivity::class.java.name, context.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(ResetPasswordActivity::class.java, intent).setup().get()
    }

    @Test
    fun changeThePassword() {
        val activity = open()
        rule.field(0).performTextInput("Demo1234")
        rule.field(1).performTextInput("NewPass1")
        rule.field(2).performTextInput("NewPass2")
        rule.field(0).performClick()
        rule.onNodeWithText("The two passwords are inconsistent, please re-enter").assertExists()
        rule.onNodeWithText("Submit").performClick()
        rule.waitForIdle()
        // A zero count from requestsTo for the reset path shows the mismatch is stopped before
        // anything reaches the server.
        assertEquals("mismatched passwords send nothing", 0, requestsTo("/v1/member/reset-password"))

        // With field 2 retyped to match field 1, the wrong current password is the only error left
        // in the form.
        rule.field(0).retype("Wrong123")
        rule.field(2).retype("NewPass1")
        rule.onNodeWithText("Submit").performClick()
        rule.waitForToast("The current password is incorrect")

        rule.field(0).retype("Demo1234")
        rule.onNodeWithText("Submit").performClick()
        // Success finishes the activity; the wait ends on isFinishing, and only then are the toast
        // and the login state checked.
        rule.waitFor { activity.isFinishing }
        assertEquals("Changed successfully", toast())
        // After the change the app is logged out, so the user token no longer counts as a login.
        assertFalse(AppToken.isUserLogin)
        val users = StubServer.state().getJSONObject("users")
        // users is keyed by user id, so the account is found by its email field; first throws if
        // no user has that email.
        val demo = users.keys().asSequence().map { users.getJSONObject(it) }.first { it.optString("email") == "demo@mail.example" }
        assertEquals("NewPass1".toMd5(), demo.getString("password"))
    }

    @Test
    fun forgotOpensTheLoginScreenAtTheEmailStep() {
        val activity = open()
        rule.onNodeWithText("Forgot?").performClick()
        // Forgot? finishes this screen at once; the login activity is then built from the intent
        // it started, taken from the shadow.
        assertTrue(activity.isFinishing)
        val intent = shadowOf(activity).nextStartedActivity
        Robolectric.buildActivity(LoginInfoActivity::class.java, intent).setup()
        rule.waitForText("Enter your email")
        // The email step reached this way offers no way back to the password step.
        rule.onNodeWithText("Back to log in").assertDoesNotExist()
    }
}
