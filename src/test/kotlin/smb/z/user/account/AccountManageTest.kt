/*
 * Robolectric tests of the account screen reached from the me tab. openAccount signs in the demo
 * member, opens MeFragment and clicks its settings button, then pauses the me activity. It starts
 * AccountManageActivity with the intent that click produced. Results are checked against the stub
 * server's state JSON: tokens map to user ids, users carry a guest flag and an email, and codes
 * holds the verification codes that were sent. Controllers are kept in started in launch order, so
 * the log-out test can tear down the top one and resume the me tab.
 */
package smb.z.user.account

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import smb.z.StubServer
import smb.z.base.activity.BaseAppCompatActivity
import smb.z.base.data.AppToken
import smb.z.login.info.field
import smb.z.login.info.freshStart
import smb.z.login.info.retype
import smb.z.login.info.waitFor
import smb.z.login.info.waitForText
import smb.z.login.info.waitForToast
import smb.z.user.MeFragment
import smb.z.play.detail.PlayStub
import smb.z.user.UserStub

@RunWith(RobolectricTestRunner::class)
class AccountManageTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Star projection, because controllers of both BaseAppCompatActivity and AccountManageActivity
     * are kept here.
     */
    private val started = mutableListOf<ActivityController<*>>()

    /** The demo member with [diamonds] opens the account screen from the me tab's settings button. */
    private fun openAccount(diamonds: Int = 100): AccountManageActivity {
        freshStart()
        UserStub.signInDemo(diamonds = diamonds)
        val me = Robolectric.buildActivity(BaseAppCompatActivity::class.java).setup().also { started += it }.get()
        me.supportFragmentManager.beginTransaction().add(android.R.id.content, MeFragment()).commitNow()
        rule.waitForText("DemoUser")
        rule.onNodeWithContentDescription("setting").performClick()
        rule.waitForIdle()
        val intent = shadowOf(me).nextStartedActivity
        // The me activity is paused, as it would be when covered by the account screen; the
        // log-out test resumes it later.
        started.last().pause()
        val account = Robolectric.buildActivity(AccountManageActivity::class.java, intent).also { started += it }.setup().get()
        rule.waitForText("DemoUser")
        return account
    }

    private fun isGuestToken(token: String): Boolean {
        val state = StubServer.state()
        // getInt throws if the stub never issued the token, so an unknown token fails the test
        // instead of reading as a member.
        val id = state.getJSONObject("tokens").getInt(token)
        return state.getJSONObject("users").getJSONObject(id.toString()).getBoolean("guest")
    }

    private fun demoExists(): Boolean {
        val users = StubServer.state().getJSONObject("users")
        // Scans every stub user for the demo member's email; this turns false once the account has
        // been deleted.
        return users.keys().asSequence().any { users.getJSONObject(it).optString("email") == "demo@mail.example" }
    }

    @After
    fun close() = PlayStub.close(started)

    @Test
    fun theAccountScreenOpensFromTheMeTabWithTheMembersName() {
        openAccount()
        rule.onNodeWithText("Account").assertExists()
        rule.onNodeWithText("Log out").assertExists()
    }

    @Test
    fun logOutStoresTheStubsGuestTokenAndTheMeTabShowsTheGuest() {
        val account = openAccount()
        rule.onNodeWithText("Log out").performClick()
        rule.waitFor { account.isFinishing }
        assertTrue(isGuestToken(AppToken.userToken))
        assertFalse(AppToken.isUserLogin)
        // removeLast drops the account controller from started and takes it through pause, stop
        // and destroy; the me tab is then resumed and must show the guest prompt.
        started.removeLast().pause().stop().destroy()
        started.last().resume()
        rule.waitForText("Log in to keep your diamonds and history")
    }

    @Test
    fun passwordOpensTheChangePasswordScreen() {
        val account = openAccount()
        rule.onNodeWithText("Password").performClick()
        rule.waitForIdle()
        val intent = shadowOf(account).nextStartedActivity
        // The intent is resolved through the package manager, so the check holds whether it names
        // a class or an action.
        assertEquals("smb.z.login.info.ui.reset.ResetPasswordActivity",
            account.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
    }

    @Test
    fun cancellingIsRefusedWhileDiamondsRemain() {
        openAccount()
        rule.onNodeWithText("Cancel account").performClick()
        // With the default 100 diamonds, the cancel is refused with a toast, the code step never
        // appears and the member still exists.
        rule.waitForToast("The balance of your account has not been cleared!")
        rule.onNodeWithText("Get code").assertDoesNotExist()
        assertTrue(demoExists())
    }

    @Test
    fun withNoDiamondsTheEmailedCodeCancelsTheAccountAndLeavesAGuest() {
        val account = openAccount(diamonds = 0)
        rule.onNodeWithText("Cancel account").performClick()
        rule.waitForText("Get code")
        rule.onNodeWithText("Get code").performClick()
        // Waits until the stub has stored a code under that key, then reads it back.
        rule.waitFor { StubServer.state().getJSONObject("codes").has("demo@mail.example|6") }
        val code = StubServer.state().getJSONObject("codes").getJSONObject("demo@mail.example|6").getString("code")

        // A wrong code: the reversed code, or, if that reads the same, "x" plus the code cut to
        // six characters. For example, 123456 becomes 654321, and 121121 becomes x12112.
        rule.field(0).performTextInput(code.reversed().let { if (it == code) "x$code".take(6) else it })
        rule.onNodeWithText("Confirm").performClick()
        rule.waitForToast("The verification code is incorrect or has expired")
        assertTrue(demoExists())

        // retype replaces the wrong input with the real code. Confirming then finishes the screen,
        // deletes the demo member and leaves a guest token stored.
        rule.field(0).retype(code)
        rule.onNodeWithText("Confirm").performClick()
        rule.waitFor { account.isFinishing }
        assertFalse(demoExists())
        assertTrue(isGuestToken(AppToken.userToken))
    }
}
