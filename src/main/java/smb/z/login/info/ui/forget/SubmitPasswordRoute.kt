/*
 * Implements the forgotten-password step where the user enters and confirms a new password, as a
 * Compose navigation destination. submitPasswordScreen builds the path from the email and
 * verification code, and submitPasswordRoute registers the matching pattern. The route reads the
 * email from ForgetPasswordViewModel and turns screen events into navigation, a web view launch or
 * viewModel.submitPassword. SubmitPasswordScreen owns the two password strings in saved state,
 * while SubmitPasswordView renders the fields, keeps per-field error tips and the button's enabled
 * flag, and reports edits upward. checkPassword, checkTwoPassword and enablePassword hold the
 * validation rules used by both the live feedback and the submit path.
 */
package smb.z.login.info.ui.forget

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import smb.z.base.data.AppToken
import smb.z.base.util.getString
import smb.z.login.info.R
import smb.z.webview.WebViewActivity
import smb.z.widget.button.ButtonView
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.foundation.GoBack
import smb.z.widget.foundation.GoWebView
import smb.z.widget.foundation.TitleView
import smb.z.widget.text.InputTextField
import smb.z.widget.text.PASSWORD_REGEX
import smb.z.widget.text.PasswordField
import smb.z.widget.text.clickOutsideLoseFocus
import smb.z.widget.text.whenLoseFocus
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.theme.errorColor
import smb.z.widget.theme.white10
import smb.z.widget.toast.showErrorToast

/**
 * Shared prefix for both the navigate call and the route pattern, so both must keep the same
 * segment order: email first, then verification code.
 */
private const val SUBMIT_PASSWORD_ROUTE = "user/forget/submit/"

fun NavHostController.submitPasswordScreen(email: String, verificationCode: String) {
    // The values go into the path without encoding, so a value containing a slash adds a segment
    // and no longer fits the two-argument pattern.
    this.navigate("$SUBMIT_PASSWORD_ROUTE$email/$verificationCode")
}

fun NavGraphBuilder.submitPasswordRoute(navController: NavHostController,
                                        onBackLogin: () -> Unit) {
    composable("$SUBMIT_PASSWORD_ROUTE{email}/{verificationCode}") {
        val context = LocalContext.current
        // Inside a composable destination, viewModel() uses the back stack entry as its owner, so
        // the instance lives as long as this destination stays on the back stack.
        val viewModel: ForgetPasswordViewModel = viewModel()
        // The email shown comes from the view model, not from the route arguments declared in the
        // pattern above.
        val email = viewModel.email
        SubmitPasswordScreen(email) {
            when (it) {
                is GoBack -> {
                    navController.popBackStack()
                }
                is ForgetEvent.BackLoginEvent -> {
                    onBackLogin()
                }
                is ForgetEvent.SubmitPasswordEvent -> {
                    // Only the two password strings are forwarded; the email carried by the event
                    // is not passed on.
                    viewModel.submitPassword(it.password, it.passwordAgain)
                }
                is GoWebView -> {
                    WebViewActivity.start(context, it.url)
                }
            }
        }

        // Keyed on Unit, so collection starts once when the destination enters composition and is
        // cancelled when it leaves. A successful reset returns to login the same way as the
        // back-to-login link, and every other event from the flow is ignored here.
        LaunchedEffect(Unit) {
            viewModel.event.collect {
                if (it is ForgetEvent.ResetPasswordSuccessful) {
                    onBackLogin()
                }
            }
        }
    }
}

/**
 * 設定新密碼畫面畫面
 */
@Composable
fun SubmitPasswordScreen(email: String,
                         clickEvent: (ClickEvent) -> Unit) {
    Scaffold(
        modifier = Modifier
            .clickOutsideLoseFocus()) { innerPadding ->
        TitleView { clickEvent(GoBack) }

        // The strings live here, above SubmitPasswordView, so the submit callback below can read
        // them; rememberSaveable keeps them across configuration changes.
        var password by rememberSaveable { mutableStateOf("") }
        var passwordAgain by rememberSaveable { mutableStateOf("") }

        val context = LocalContext.current
        Column(
            modifier = Modifier
                .padding(32.dp)
                .padding(innerPadding)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // onEmailChange does nothing, so the email field always shows the email passed in and
            // typing cannot change it. The back-to-login link is shown only while AppToken reports
            // no logged-in user.
            SubmitPasswordView(email,
                onEmailChange = { },
                password = password,
                onPasswordChange = { password = it },
                passwordAgain = passwordAgain,
                onPasswordAgainChange = { passwordAgain = it },
                isShowLoginView = { !AppToken.isUserLogin },
                clickEvent = clickEvent) {
                // Submit re-checks only the first password. Matching of the two fields is covered
                // by the button's enabled flag, which enablePassword sets false unless both are
                // valid and equal.
                val passwordError = checkPassword(context, password)
                if (passwordError.isNotEmpty()) {
                    showErrorToast(passwordError)
                } else {
                    clickEvent(ForgetEvent.SubmitPasswordEvent(email, password, passwordAgain))
                }
            }
        }
    }
}

/**
 * Preview with a sample email and a handler that ignores every event.
 */
@Composable
@Preview
private fun SubmitPasswordScreenPreview() {
    ShortVideoTheme {
        SubmitPasswordScreen("test@example.com") {}
    }
}

/**
 * Receives both passwords as values and reports edits through the change callbacks, while keeping
 * its own saved error tips and enabled flag. An empty tip string means no error and hides the red
 * text.
 */
@Composable
private fun SubmitPasswordView(email: String = "",
                               onEmailChange: (String) -> Unit,
                               password: String = "",
                               onPasswordChange: (String) -> Unit,
                               passwordAgain: String = "",
                               onPasswordAgainChange: (String) -> Unit,
                               isShowLoginView: () -> Boolean,
                               clickEvent: (ClickEvent) -> Unit,
                               onSubmit: () -> Unit) {
    Text(text = stringResource(R.string.submit_password_description),
        modifier = Modifier
            .padding(top = 34.dp, bottom = 72.dp),
        color = white10,
        fontSize = 26.sp,
        fontWeight = FontWeight.Bold)

    val context = LocalContext.current

    InputTextField(email,
        hint = stringResource(R.string.signup_email_hint),
        onValueChange = onEmailChange)

    var passwordTips by rememberSaveable {
        mutableStateOf("")
    }

    var passwordAgainTips by rememberSaveable {
        mutableStateOf("")
    }

    // This flag is held in saved state and is recomputed only inside the two onValueChange
    // callbacks. Its first value comes from the parameters at first composition, so any new input
    // path must also update it, or the button keeps a stale state.
    var enabled by rememberSaveable {
        mutableStateOf(enablePassword(context, password, passwordAgain))
    }

    Column(modifier = Modifier.padding(top = 2.dp, bottom = 24.dp), verticalArrangement = Arrangement.Top) {
        // On each edit, the tip and enabled are recomputed from the new text before
        // onPasswordChange hands it to the parent state.
        PasswordField(password, modifier = Modifier
            .padding(top = 24.dp)
            .whenLoseFocus {
                // Reads the password parameter, the value from the latest composition, whereas
                // onValueChange receives the new text as it.
                passwordTips = checkPassword(context, password)

                // The match check runs only once the second field has text. checkTwoPassword also
                // validates passwordAgain's length and format, so a 3-character confirmation puts
                // the length message under this first field.
                if (passwordTips.isEmpty() && passwordAgain.isNotEmpty()) {
                    passwordTips = checkTwoPassword(password, passwordAgain)
                }
            },
            hint = stringResource(R.string.submit_password_label),
            onValueChange = {
                passwordTips = checkPassword(context, it)

                enabled = enablePassword(context, it, passwordAgain)
                onPasswordChange(it)
            })

        if (passwordTips.isNotEmpty()) {
            Text(text = passwordTips, modifier = Modifier.padding(top = 2.dp), color = errorColor)
        }
    }

    // On focus loss this field is checked alone first, then against the first password. On edit,
    // checkTwoPassword alone checks length, format and match in that order, so typing "abc" shows
    // the length message even though it also differs from the first password.
    PasswordField(passwordAgain, modifier = Modifier
        .whenLoseFocus {
            passwordAgainTips = checkPassword(context, passwordAgain)

            if (passwordAgainTips.isEmpty()) {
                passwordAgainTips = checkTwoPassword(password, passwordAgain)
            }
        },
        hint = stringResource(R.string.submit_password_again_label),
        onValueChange = {
            passwordAgainTips = checkTwoPassword(password, it)

            onPasswordAgainChange(it)
            enabled = enablePassword(context, password, it)
        })

    if (passwordAgainTips.isNotEmpty()) {
        Text(text = passwordAgainTips, modifier = Modifier.padding(top = 2.dp), color = errorColor)
    }

    // Enabled only while the last enablePassword result was true.
    ButtonView(R.string.signup,
        modifier = Modifier.padding(top = 100.dp, bottom = 24.dp),
        enabled = enabled,
        fontSize = 18.sp,
        onClick = {
            onSubmit()
        })

    if (isShowLoginView()) {
        BackToLoginView {
            clickEvent(ForgetEvent.BackLoginEvent)
        }
    }
}

/**
 * Returns an empty string when valid, otherwise a message. Length is checked before
 * PASSWORD_REGEX, so an empty or 5-character input always yields the length message whatever its
 * characters.
 */
fun checkPassword(context: Context, password: String): String {
    if (password.length < 6) {
        return context.getString(R.string.password_length)
    }

    if (!PASSWORD_REGEX.matches(password)) {
        return context.getString(R.string.password_format)
    }

    return ""
}

/**
 * Applies checkPassword's order to passwordAgain only, then tests equality; e.g. "abcdef" against
 * "abcdeg", if it matches PASSWORD_REGEX, returns the not-match message. Messages come from the
 * imported getString helper, not a Context.
 */
fun checkTwoPassword(password: String, passwordAgain: String): String {
    if (passwordAgain.length < 6) {
        return getString(R.string.password_length)
    }

    if (!PASSWORD_REGEX.matches(passwordAgain)) {
        return getString(R.string.password_format)
    }

    if (password != passwordAgain) {
        return getString(R.string.password_not_match)
    }

    return ""
}

/**
 * True only when both strings pass checkPassword and are equal. Two empty fields give false at the
 * first check, which is the state on first composition.
 */
private fun enablePassword(context: Context, password: String, passwordAgain: String): Boolean {
    if (checkPassword(context, password).isNotEmpty()) {
        return false
    }

    if (checkPassword(context, passwordAgain).isNotEmpty()) {
        return false
    }

    if (password != passwordAgain) {
        return false
    }

    return true
}
