/*
 * Builds a reset-password form in Compose with three password fields, an error tip under each, and
 * a submit button. The text and tip of each field live in rememberSaveable state inside
 * ResetPasswordScreen. Each keystroke stores the new text, clears that field's tip when the text
 * is non-empty, and recomputes the button's enabled flag through enablePassword. Losing focus
 * fills the tip through checkPassword, or through checkTwoPassword for the confirmation field.
 * Events leave only through the clickEvent callback: GoBack, ResetPasswordEvent.GoForgetScreen,
 * and ResetPasswordEvent.SubmitPassword with all three strings.
 */
package smb.z.login.info.ui.reset

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import smb.z.base.util.getString
import smb.z.login.info.R
import smb.z.login.info.ui.forget.checkPassword
import smb.z.widget.button.ButtonView
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.foundation.GoBack
import smb.z.widget.foundation.TitleView
import smb.z.widget.text.InputTextField
import smb.z.widget.text.PASSWORD_REGEX
import smb.z.widget.text.PasswordField
import smb.z.widget.text.clickOutsideLoseFocus
import smb.z.widget.text.whenLoseFocus
import smb.z.widget.theme.appBackground
import smb.z.widget.theme.errorColor
import smb.z.widget.theme.primaryColor
import smb.z.widget.theme.white1A

/**
 * Preview with an empty body, so it renders nothing.
 */
@Preview
@Composable
fun CurrentPasswordRightView() {
}

/**
 * Wraps InputTextField and adds a trailing row with a visibility toggle, a divider and a
 * forgot-password link. The caller's visualTransformation applies only while the password is
 * hidden.
 */
@Composable
fun CurrentPassword(
    value: String,
    modifier: Modifier = Modifier,
    hint: String = "",
    maxLength: Int = 16,
    visualTransformation: VisualTransformation = PasswordVisualTransformation(),
    onForgot: () -> Unit,
    onValueChange: (String) -> Unit,
) {
    // Uses plain remember, not rememberSaveable, so the visibility resets to hidden when the
    // activity is recreated, while the typed text held by the caller survives.
    var showPassword by remember { mutableStateOf(false) }
    InputTextField(
        value = value,
        modifier = modifier,
        hint = hint,
        maxLength = maxLength,
        rightView = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon shows the current visibility state, and tapping it flips showPassword,
                // which also switches the transformation passed below.
                Image(
                    painter = painterResource(id = if (showPassword) R.drawable.ic_eye_open else R.drawable.ic_eye_close),
                    contentDescription = "show",
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .clickable { showPassword = !showPassword }
                )
                VerticalDivider(
                    modifier = Modifier.height(22.dp),
                    thickness = 1.dp,
                    color = white1A,
                )
                // Tapping the link only invokes onForgot and leaves the field's value untouched.
                Text(
                    text = stringResource(id = R.string.forgot_password),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .clickable { onForgot() },
                    color = primaryColor,
                )
            }
        },
        visualTransformation = if (showPassword) VisualTransformation.None else visualTransformation,
        onValueChange = onValueChange
    )
}

/**
 * Owns all form state. Validation never blocks typing: it only sets tips and the enabled flag.
 */
@Composable
fun ResetPasswordScreen(
    clickEvent: (ClickEvent) -> Unit
) {
    Scaffold { paddingValues ->
        Column(
            modifier = Modifier
                .clickOutsideLoseFocus()
                .fillMaxSize()
                .padding(paddingValues)
                .background(appBackground),
            Arrangement.Top,
        ) {
            // Captured here so the focus and change lambdas below can pass it to checkPassword and
            // enablePassword after composition.
            val context = LocalContext.current
            TitleView(title = stringResource(id = R.string.reset_password)) {
                clickEvent(GoBack)
            }
            var currentPw by rememberSaveable {
                mutableStateOf("")
            }
            var currentPwTips by rememberSaveable {
                mutableStateOf("")
            }
            var newPw by rememberSaveable {
                mutableStateOf("")
            }
            var newPwTips by rememberSaveable {
                mutableStateOf("")
            }
            var newPwAgain by rememberSaveable {
                mutableStateOf("")
            }
            var newPwAgainTips by rememberSaveable {
                mutableStateOf("")
            }
            // Computed once from the three empty strings at first composition. After that it is
            // never derived automatically and changes only when one of the three onValueChange
            // lambdas reassigns it.
            var enabled by rememberSaveable {
                mutableStateOf(enablePassword(context, currentPw, newPw, newPwAgain))
            }
            // weight(1f) gives the scrollable fields all the space left over, which keeps the
            // submit button pinned at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                Arrangement.Top,
                Alignment.Start
            ) {
                // The tip is set only when focus leaves the field, so errors do not appear while
                // the user is still typing.
                CurrentPassword(
                    value = currentPw,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, top = 24.dp)
                        .whenLoseFocus { currentPwTips = checkPassword(context, currentPw) },
                    hint = stringResource(id = R.string.enter_the_current_password),
                    onForgot = { clickEvent(ResetPasswordEvent.GoForgetScreen) }
                ) {
                    // The assignment must come before enablePassword, because that call reads
                    // currentPw back from state and would otherwise see the previous text.
                    currentPw = it
                    // Clearing happens only for non-empty text, so deleting everything keeps any
                    // earlier tip on screen.
                    if (it.isNotEmpty()) currentPwTips = ""
                    enabled = enablePassword(context, currentPw, newPw, newPwAgain)
                }
                // An empty tip means valid or not yet checked, so no error line is shown.
                if (currentPwTips.isNotEmpty()) {
                    Text(
                        text = currentPwTips,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 2.dp),
                        color = errorColor
                    )
                }
                PasswordField(
                    value = newPw,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, top = 24.dp)
                        .whenLoseFocus { newPwTips = checkPassword(context, newPw) },
                    hint = stringResource(id = R.string.new_pw)
                ) {
                    newPw = it
                    if (it.isNotEmpty()) newPwTips = ""
                    enabled = enablePassword(context, currentPw, newPw, newPwAgain)
                }
                if (newPwTips.isNotEmpty()) {
                    Text(
                        text = newPwTips,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 2.dp),
                        color = errorColor
                    )
                }
                // Checked on focus loss with checkTwoPassword, which also compares against the
                // current newPw value.
                PasswordField(
                    value = newPwAgain,
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, top = 24.dp)
                        .whenLoseFocus { newPwAgainTips = checkTwoPassword(newPw, newPwAgain) },
                    hint = stringResource(id = R.string.enter_new_pw_again)
                ) {
                    newPwAgain = it
                    if (it.isNotEmpty()) newPwAgainTips = ""
                    enabled = enablePassword(context, currentPw, newPw, newPwAgain)
                }
                if (newPwAgainTips.isNotEmpty()) {
                    Text(
                        text = newPwAgainTips,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 2.dp),
                        color = errorColor
                    )
                }
            }
            // The button is clickable only while enabled holds true, which enablePassword set on
            // the last edit.
            ButtonView(
                text = stringResource(id = R.string.submit),
                modifier = Modifier.padding(16.dp),
                enabled = enabled,
                height = 44.dp,
            ) {
                // Sends the raw strings. This handler does not validate them again.
                clickEvent(ResetPasswordEvent.SubmitPassword(currentPw, newPw, newPwAgain))
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ResetPasswordScreenPreview() {
    // The empty lambda drops every event.
    ResetPasswordScreen {}
}

/**
 * Checks in order and returns the first failing message, or "" when all pass. For example, "abc"
 * gets the length message whatever the other field holds. A 7-character confirmation that matches
 * PASSWORD_REGEX but differs from password gets the inconsistency message.
 */
private fun checkTwoPassword(password: String, passwordAgain: String): String {
    return when {
        passwordAgain.length < 6 -> getString(R.string.please_enter_a_new_password_at_least_six_digits)
        !PASSWORD_REGEX.matches(passwordAgain) -> getString(R.string.please_enter_a_new_password_in_the_correct_format)
        password != passwordAgain -> getString(R.string.the_two_passwords_are_inconsistent_please_re_enter)
        else -> ""
    }
}

/**
 * Returns true only when checkPassword gives no message for any of the three strings and the two
 * new passwords are identical. checkTwoPassword is not used here.
 */
private fun enablePassword(
    context: Context,
    currentPassword: String,
    password: String,
    passwordAgain: String
): Boolean {
    return when {
        checkPassword(context, currentPassword).isNotEmpty() -> false
        checkPassword(context, password).isNotEmpty() -> false
        checkPassword(context, passwordAgain).isNotEmpty() -> false
        // Reached only after all three single-field checks pass, so equal but invalid passwords
        // still give false.
        password != passwordAgain -> false
        else -> true
    }
}
