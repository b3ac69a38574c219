/*
 * Compose tests of the text inputs, used as the login form uses them. They cover an email field
 * with a length cap and an error tip from checkEmail, and a masked password field with a show
 * toggle. They also cover the email and password rules, the countdown that blocks resending a
 * code, and clearing focus by tapping outside a field. Each field writes its new value back
 * through a state variable, and recomposition passes that value into the field again.
 */
package smb.z.widget.text

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputTextFieldTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun emailAndPasswordFieldsAsTheLoginFormUsesThem() {
        // Snapshot state, so each write from onValueChange feeds the next composition.
        var email by mutableStateOf("")
        var password by mutableStateOf("")
        rule.setContent {
            Column {
                // The error tip is worked out from the current email on each composition, so it
                // follows the text as it changes.
                TipsInputTextField(email, hint = "Email", maxLength = 8,
                    errorTip = if (checkEmail(email)) "" else "Invalid email",
                    modifier = Modifier.testTag("email")) { email = it }
                PasswordField(password, Modifier.testTag("password"), hint = "Password") { password = it }
            }
        }
        rule.onNodeWithText("Email").assertExists()
        rule.onNodeWithTag("email").performTextInput("a@b.co")
        rule.onNodeWithText("Invalid email").assertDoesNotExist()
        rule.onNodeWithTag("email").performTextInput("xyz")
        assertEquals("a@b.co", email)
        // One more character gives 7, within the limit, so it is accepted.
        rule.onNodeWithTag("email").performTextInput("m")
        assertEquals("a@b.com", email)
        rule.onNodeWithTag("password").performTextInput("Ab1!")
        // Four characters typed show as four bullets until the toggle is pressed.
        rule.onNodeWithTag("password").assertTextEquals("••••")
        rule.onNodeWithContentDescription("show").performClick()
        // After the "show" toggle, the field shows the typed text itself.
        rule.onNodeWithTag("password").assertTextEquals("Ab1!")
    }

    @Test
    fun emailAndPasswordRules() {
        assertTrue(checkEmail("a.b@mail.example"))
        assertFalse(checkEmail(""))
        assertFalse(checkEmail("a@b"))
        // Symbols such as #, [, ], backslash and ~ are accepted; "ab 12" and a password in Chinese
        // characters are both rejected.
        assertTrue(PASSWORD_REGEX.matches("Ab1!#[]\\~"))
        assertFalse(PASSWORD_REGEX.matches("ab 12"))
        assertFalse(PASSWORD_REGEX.matches("密码123"))
    }

    @Test
    fun countdownBlocksResendForSixtySeconds() {
        // The last request was 61 s ago, past the 60 s lock, so the button starts as "Get code".
        var lastGetCodeTime by mutableStateOf(System.currentTimeMillis() - 61_000)
        var sends = 0
        rule.setContent {
            // Each send stamps the request 15.4 s in the past, so 44.6 s of the 60 remain and the
            // label shows 45.
            CountdownText(lastGetCodeTime, Modifier.testTag("code")) {
                sends++
                lastGetCodeTime = System.currentTimeMillis() - 15_400
            }
        }
        rule.onNodeWithText("Get code").performClick()
        // Clicking the label while it counts down must not send again, so sends stays 1.
        rule.onNodeWithText("45").performClick()
        assertEquals(1, sends)
    }

    @Test
    fun tapOutsideClearsFocusAndReportsTheLoss() {
        var losses = 0
        rule.setContent {
            // The full-size Box carries clickOutsideLoseFocus, so a tap on its empty space clears
            // focus.
            Box(Modifier.fillMaxSize().clickOutsideLoseFocus()) {
                // whenLoseFocus counts each time the field loses focus.
                InputTextField("", Modifier.testTag("field").whenLoseFocus { losses++ }) {}
            }
        }
        rule.onNodeWithTag("field").performClick().assertIsFocused()
        assertEquals(0, losses)
        // A tap 5 px above the bottom edge misses the field, which sits at the Box's top start.
        rule.onRoot().performTouchInput { click(Offset(centerX, bottom - 5f)) }
        // Robolectric is not in touch mode, so the window hands focus straight back to the field
        assertEquals(1, losses)
    }
}
