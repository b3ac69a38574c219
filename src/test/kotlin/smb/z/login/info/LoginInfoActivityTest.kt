/*
 * Drives LoginInfoActivity's Compose screens end to end against the stub server: login, sign-up,
 * password reset, opening through goLogin, and a recreate. Every test starts with freshStart,
 * either through open or directly, so the stub is reset and the activity registry is empty. Fields
 * are addressed by their index among nodes that accept text. Waits pump the main looper, and
 * results are read from toasts, from the activity finishing, from AppToken and from the stub's
 * recorded state.
 */
package smb.z.login.info

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import smb.z.StubServer
import smb.z.base.application.AppEvent
import smb.z.base.application.AppFlowEvent
import smb.z.base.data.AppToken
import smb.z.base.data.userInfoDataStore
import smb.z.base.util.ActivityManager

@RunWith(RobolectricTestRunner::class)
class LoginInfoActivityTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * A null intent builds the activity with its default intent.
     */
    private fun open(intent: Intent? = null): LoginInfoActivity {
        freshStart()
        return Robolectric.buildActivity(LoginInfoActivity::class.java, intent).setup().get()
    }

    /**
     * retype clears each field first, so text from an earlier attempt is replaced, not appended.
     */
    private fun logIn(email: String, password: String) {
        rule.field(0).retype(email)
        rule.field(1).retype(password)
        rule.onNodeWithText("Log in").performScrollTo().performClick()
    }

    /**
     * Finds the first stub user with the demo email and checks whether its tokens contain the
     * given one; first throws if there is no such user.
     */
    private fun demoHoldsToken(token: String): Boolean {
        val users = StubServer.state().getJSONObject("users")
        return users.keys().asSequence().map { users.getJSONObject(it) }
            .first { it.optString("email") == "demo@mail.example" }.getJSONArray("tokens").toString().contains(token)
    }

    @Test
    fun logInWithTheDemoAccount() {
        val activity = open()
        // Opening the screen must first leave a guest token in place: a token is held, but not as
        // a user login.
        rule.waitFor { AppToken.userToken.isNotEmpty() && !AppToken.isUserLogin }
        val events = mutableListOf<AppEvent>()
        // The Unconfined collector starts before any login attempt, so the event is recorded as it
        // is emitted. It is cancelled before the list is checked, and that list must hold exactly
        // one event.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { AppFlowEvent.getEvent().collect { events += it } }

        rule.field(0).performTextInput("demo@mail.example")
        rule.field(1).performTextInput("Demo123")
        // Clearing the password shows its validation message, and the click that follows must send
        // no login request.
        rule.field(1).retype("")
        rule.onNodeWithText("Please enter your password").assertExists()
        rule.onNodeWithText("Log in").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals("an empty password sends nothing", 0, requestsTo("/v1/member/login"))

        // The stub answers login with HTTP 500. The wait only checks that one request was sent,
        // and a wrong password then gives the error toast.
        StubServer.control("""{"fail": {"path": "/v1/member/login", "http_status": 500}}""")
        logIn("demo@mail.example", "Demo1234")
        rule.waitFor { requestsTo("/v1/member/login") == 1 }  // a failed request leaves the form working
        logIn("demo@mail.example", "Wrong123")
        rule.waitForToast("Incorrect email or password")
        logIn("demo@mail.example", "Demo1234")
        rule.waitFor { activity.isFinishing }
        collector.cancel()
        // The token now held must be a user login, and the stub must list it among the demo user's
        // tokens.
        assertTrue(AppToken.isUserLogin && demoHoldsToken(AppToken.userToken))
        assertEquals(listOf<AppEvent>(AppEvent.LoginSuccessful), events)
    }

    @Test
    fun registerANewAccount() {
        val activity = open()
        rule.onNodeWithText("Don't have an account? Sign up").performScrollTo().performClick()
        rule.waitForText("Welcome")
        // An invalid email and a three-character password show both validation messages without
        // any click.
        rule.field(0).performTextInput("not-an-email")
        rule.field(1).performTextInput("abc")
        rule.field(2).performTextInput("abc")
        rule.onNodeWithText("Please enter a valid email address").assertExists()
        rule.onNodeWithText("The password needs at least 6 characters").assertExists()

        rule.field(0).retype("demo@mail.example")
        rule.field(1).retype("Secret12")
        rule.field(2).retype("Secret12")
        // An email that is already registered gives a toast. Changing only the email while keeping
        // both passwords then registers the account and finishes the activity.
        rule.onNodeWithText("Sign up").performScrollTo().performClick()
        rule.waitForToast("This email has already been registered")

        rule.field(0).retype("new@mail.example")
        rule.onNodeWithText("Sign up").performScrollTo().performClick()
        rule.waitFor { activity.isFinishing }
        assertEquals("Registered successfully", toast())
        assertTrue(AppToken.isUserLogin)
        assertTrue(StubServer.state().getJSONObject("users").toString().contains("new@mail.example"))
    }

    @Test
    fun forgotPasswordSetsANewOneThatLogsIn() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Clears any countdown stamp stored in the data store before the screen opens and the
        // send-code step runs.
        runBlocking { context.userInfoDataStore.updateData { it.toBuilder().setCountdown(0).build() } }
        val activity = open()
        rule.onNodeWithText("Forgot password?").performScrollTo().performClick()
        rule.waitForText("Enter your email")
        rule.field(0).performTextInput("nobody@mail.example")
        rule.onNodeWithText("Send code").performScrollTo().performClick()
        rule.waitForToast("This email is not registered")

        rule.field(0).retype("demo@mail.example")
        rule.onNodeWithText("Send code").performScrollTo().performClick()
        rule.waitForToast("The verification code has been sent to demo@mail.example")
        // The stub records the code it issued under this key. The wrong code is 000000, unless the
        // real code is 000000, in which case 111111 is used.
        val code = StubServer.state().getJSONObject("codes").getJSONObject("demo@mail.example|1").getString("code")
        rule.field(0).performTextInput(if (code == "000000") "111111" else "000000")
        rule.onNodeWithText("Next").performScrollTo().performClick()
        rule.waitForToast("The verification code is incorrect or has expired")

        rule.field(0).retype(code)
        rule.onNodeWithText("Next").performScrollTo().performClick()
        rule.waitForText("Set a new password")
        // On this screen, the new password and its confirmation are the second and third text
        // fields.
        rule.field(1).performTextInput("NewPass1")
        rule.field(2).performTextInput("NewPass1")
        rule.onNodeWithText("Confirm").performScrollTo().performClick()
        rule.waitForToast("Your password has been reset")
        // After the reset the form returns to the Get started screen, where logIn can then sign in
        // with the new password.
        rule.waitForText("Get started")

        logIn("demo@mail.example", "NewPass1")
        rule.waitFor { activity.isFinishing }
        assertTrue(AppToken.isUserLogin)
    }

    @Test
    fun goLoginOpensTheLoginScreenAndBackClosesIt() {
        freshStart()
        val home = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // goLogin starts from the top activity, which is home because freshStart emptied the
        // registry. The package manager resolves the intent to check that it targets
        // LoginInfoActivity.
        ActivityManager.goLogin()
        val intent = shadowOf(home).nextStartedActivity
        val resolved = home.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(LoginInfoActivity::class.java.name, resolved)

        val activity = Robolectric.buildActivity(LoginInfoActivity::class.java, intent).setup().get()
        rule.waitForText("Get started")
        // The node described as back must close the screen.
        rule.onNodeWithContentDescription("back").performClick()
        rule.waitFor { activity.isFinishing }
    }

    @Test
    fun theRegisterFormKeepsItsFieldsThroughARecreate() {
        freshStart()
        val controller = Robolectric.buildActivity(LoginInfoActivity::class.java).setup()
        rule.onNodeWithText("Don't have an account? Sign up").performScrollTo().performClick()
        rule.waitForText("Welcome")
        rule.field(0).performTextInput("new@mail.example")
        rule.field(1).performTextInput("Secret12")
        rule.field(2).performTextInput("Secret12")
        // recreate destroys the activity and builds a new one, and controller.get() then returns
        // the new instance. Sign up is clicked without retyping, so a successful registration
        // shows the entered values were kept.
        controller.recreate()
        rule.onNodeWithText("Sign up").performScrollTo().performClick()
        rule.waitFor { controller.get().isFinishing }
        assertTrue(StubServer.state().getJSONObject("users").toString().contains("new@mail.example"))
    }
}
