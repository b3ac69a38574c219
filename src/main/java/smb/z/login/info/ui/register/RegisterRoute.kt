/*
 * Builds the registration screen and wires it into navigation. The screen holds email, password
 * and repeated-password state, checks each field when it loses focus, and enables the register
 * button only when all three fields pass. Every user action is sent as a ClickEvent to one onClick
 * callback. registerRoute turns those events into a back-stack pop, a web view launch or a
 * view-model call. It then listens to the view model's registerEvent flow to show a success toast
 * and close the activity. The validators are plain functions that the field lambdas call, and each
 * returns an empty tip when its value passes.
 */
package smb.z.login.info.ui.register

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import smb.z.base.log.logd
import smb.z.base.util.ActivityManager
import smb.z.base.util.UrlHelper
import smb.z.base.util.getString
import smb.z.login.info.R
import smb.z.login.info.ui.forget.checkTwoPassword
import smb.z.webview.WebViewActivity
import smb.z.widget.button.ButtonView
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.foundation.GoBack
import smb.z.widget.foundation.GoWebView
import smb.z.widget.foundation.TitleView
import smb.z.widget.text.PASSWORD_REGEX
import smb.z.widget.text.PasswordField
import smb.z.widget.text.TipsInputTextField
import smb.z.widget.text.addLink
import smb.z.widget.text.checkEmail
import smb.z.widget.text.clickOutsideLoseFocus
import smb.z.widget.text.whenLoseFocus
import smb.z.widget.theme.PreviewUi
import smb.z.widget.theme.errorColor
import smb.z.widget.theme.hintColor
import smb.z.widget.theme.primaryColor
import smb.z.widget.theme.white10
import smb.z.widget.toast.showSuccessfulToast

/**
 * Register
 * 注册
 */
const val REGISTER_ROUTE = "user/register"

@Composable
internal fun RegisterScreen(
    onClick: (ClickEvent) -> Unit,
) {
    // Field values use rememberSaveable so they survive recreation. Their tips use remember, so
    // after recreation the tips are empty until a field loses focus again.
    var email by rememberSaveable { mutableStateOf("") }
    var emailTips by remember { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var passwordTips by remember { mutableStateOf("") }
    var passwordAgain by rememberSaveable { mutableStateOf("") }
    var passwordAgainTips by remember { mutableStateOf("") }

    // The enabled flag is saved too, so after recreation the stored value comes back instead of
    // being recomputed. This initializer only runs on first composition, and every later change
    // goes through checkEmailAndTwoPassword.
    var buttonEnabled by rememberSaveable { mutableStateOf(checkEmailAndPassword(email, password)) }


    val ctx = LocalContext.current

    Column(
        verticalArrangement = Arrangement.Top,
    ) {
        Column(
            modifier = Modifier.clickOutsideLoseFocus(),
            verticalArrangement = Arrangement.Top,
        ) {
            TitleView {
                onClick.invoke(GoBack)
            }
            Column(
                modifier = Modifier
                    .padding(top = 0.dp, bottom = 32.dp, start = 32.dp, end = 32.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                WelcomeTextView()
                // The unnamed 50 is passed positionally to TipsInputTextField, right after
                // errorTip.
                TipsInputTextField(
                    value = email,
                    hint = stringResource(id = R.string.email),
                    errorTip = emailTips,
                    50,
                    modifier = Modifier
                        .padding(top = 44.dp)
                        .whenLoseFocus {
                            // Email is validated only on focus loss, not on each keystroke, so an
                            // error tip does not appear while the user is still typing.
                            emailTips = handleEmail(ctx, email)
                        },
                ) {
                    // Typing any non-empty value clears the old error right away. A new error only
                    // appears at the next focus loss.
                    if (it.isNotEmpty()) {
                        emailTips = ""
                    }
                    // Input is trimmed before it is stored, so leading and trailing spaces never
                    // reach validation or the register event.
                    email = it.trim()
                    // All three fields are rechecked on every change, so editing any one of them
                    // can enable or disable the button.
                    buttonEnabled = checkEmailAndTwoPassword(email, password, passwordAgain)
                }
                PasswordField(
                    password,
                    Modifier
                        .padding(top = 2.dp)
                        .whenLoseFocus {
                            // The rule check runs first. The match check runs only when this
                            // password passes and the repeat field has content, and its result
                            // replaces the tip under the first field.
                            passwordTips = checkPassword(ctx, password)
                            if (passwordTips.isEmpty() && passwordAgain.isNotEmpty()) {
                                passwordTips = checkTwoPassword(password, passwordAgain)
                            }
                        },
                    stringResource(id = R.string.input_password),
                    onValueChange = {
                        if (it.isNotEmpty()) {
                            passwordTips = ""
                        }
                        password = it.trim()
                        buttonEnabled = checkEmailAndTwoPassword(email, password, passwordAgain)
                    },
                )
                // This tip Text is always composed, even when empty, so it always takes up its
                // padded line. The repeat field's tip below is added only when it is non-empty.
                Text(text = passwordTips, modifier = Modifier.padding(top = 2.dp), color = errorColor)

                PasswordField(
                    passwordAgain,
                    Modifier
                        .padding(top = 2.dp)
                        .whenLoseFocus {
                            // This mirrors the first field's focus-loss check, but the result goes
                            // into the repeat field's own tip.
                            passwordAgainTips = checkPassword(ctx, passwordAgain)
                            if (passwordAgainTips.isEmpty() && passwordAgain.isNotEmpty()) {
                                passwordAgainTips = checkTwoPassword(password, passwordAgain)
                            }
                        },
                    stringResource(id = R.string.input_password),
                    onValueChange = {
                        if (it.isNotEmpty()) {
                            passwordAgainTips = ""
                        }
                        passwordAgain = it.trim()
                        buttonEnabled = checkEmailAndTwoPassword(email, password, passwordAgain)
                    },
                )
                if (passwordAgainTips.isNotEmpty()) {
                    Text(text = passwordAgainTips, modifier = Modifier.padding(top = 2.dp), color = errorColor)
                }
                ButtonView(
                    text = R.string.register,
                    modifier = Modifier.padding(top = 126.dp, bottom = 22.dp),
                    enabled = buttonEnabled,
                    fontSize = 18.sp,
                ) {
                    // Only email and password are sent. The button can only be enabled when
                    // passwordAgain passed the same checks and equals password.
                    onClick(RegisterEvent.UserRegister(email = email, password = password))
                }
                LoginAnnotatedString(onClick)
                Row(
                    modifier = Modifier.padding(vertical = 32.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // isLogin keeps its default false here, which picks the register wording for
                    // the agreement sentence.
                    PolicyAnnotatedString(onClick = onClick)
                }
            }
        }
    }
}

@Composable
@Preview
fun RegisterScreenPreview() {
    PreviewUi {
        // The empty callback ignores all events, which is enough for a static preview.
        RegisterScreen {

        }
    }
}



@Composable
private fun WelcomeTextView() {
    Text(text = stringResource(id = R.string.welcome),
        modifier = Modifier.padding(top = 24.dp, bottom = 8.dp),
        color = white10, fontSize = 26.sp, fontWeight = FontWeight.Bold)
    Text(text = stringResource(id = R.string.slogan), modifier = Modifier.padding(
        vertical = 8.dp
    ), color = white10)
}

/**
 * The tap offset is not checked, so a tap anywhere on the full-width text, not just on the
 * coloured login word, sends GoBack.
 */
@Composable
fun LoginAnnotatedString(onClick: (ClickEvent) -> Unit) {
    val annotatedString = buildAnnotatedString {
        append(stringResource(id = R.string.already_have_an_account))
        withStyle(style = SpanStyle(color = primaryColor)) {
            append(" ${stringResource(id = R.string.login)}")
        }
    }

    val style = TextStyle(color = hintColor, textAlign = TextAlign.Center)

    ClickableText(
        modifier = Modifier.fillMaxWidth(),
        text = annotatedString, style = style
    ) { offset ->
        logd("ClickableText login")
        onClick(GoBack)
    }
}

/**
 * The annotations are looked up by a tag equal to each URL, and the found tag is then used as the
 * URL. This means addLink must store its link under the URL as the tag.
 */
@Composable
fun PolicyAnnotatedString(isLogin: Boolean = false, onClick: (ClickEvent) -> Unit) {
    val urlPrivacy            = UrlHelper.getPrivacyPolicyUrl()
    val urlTermsConditions    = UrlHelper.getTermsConditionsUrl()
    // isLogin only changes the leading sentence. Both links and their targets are the same for
    // login and register.
    val text = if (isLogin) {
        R.string.login_user_agreement
    } else {
        R.string.register_user_agreement
    }

    val annotatedString = buildAnnotatedString {
        append(stringResource(id = text))
        addLink(urlTermsConditions, " " + stringResource(id = R.string.user_agreement))
        append(" " + stringResource(id = R.string.and) + " ")
        addLink(urlPrivacy, stringResource(id = R.string.privacy_policy))
    }


    val style = TextStyle(color = hintColor, fontSize = 12.sp)

    // Each tap looks up annotations at the tapped offset under both URL tags. A tap outside both
    // links finds nothing and sends no event.
    ClickableText(
        text = annotatedString, style = style
    ) { offset ->
        annotatedString.getStringAnnotations(
            tag = urlPrivacy, start = offset,
            end = offset
        )
            .firstOrNull()?.let { stringAnnotation ->
                logd("annotation ${stringAnnotation.tag}")
                onClick(GoWebView(url = stringAnnotation.tag))
            }
        annotatedString.getStringAnnotations(
            tag = urlTermsConditions, start = offset,
            end = offset
        )
            .firstOrNull()?.let { stringAnnotation ->
                logd("annotation ${stringAnnotation.item}")
                logd("annotation ${stringAnnotation.tag}")

                onClick(GoWebView(url = stringAnnotation.tag))
            }
    }
}


/**
 * Returns the message to show under the email field, with the empty check before the format check.
 * An empty result means the email is valid.
 */
fun handleEmail(context: Context, email: String): String {
    if (email.isEmpty()) {
        return context.getString(R.string.email_empty)
    }
    if (!checkEmail(email)) {
        return context.getString(R.string.email_invalid)
    }
    return ""
}

/**
 * The checks run in order (email format, length of both passwords, pattern of both, then
 * equality), and the first failure returns false. For example, "abc123" and "abc124" pass the
 * length check (6 each) and fail only at equality, provided both match PASSWORD_REGEX.
 */
fun checkEmailAndTwoPassword(email: String, password: String, passwordAgain: String): Boolean {
    if (!checkEmail(email)) {
        return false
    }
    if ((password.length < 6) || (passwordAgain.length < 6)) {
        return false
    }
    if (!PASSWORD_REGEX.matches(password) || !PASSWORD_REGEX.matches(passwordAgain)) {
        return false
    }
    if (password != passwordAgain) {
        return false
    }
    return true
}

/**
 * This is the same chain without the repeat field. The screen only uses it for the button's first
 * enabled value.
 */
fun checkEmailAndPassword(email: String, password: String): Boolean {
    if (!checkEmail(email)) {
        return false
    }
    if ((password.length < 6)) {
        return false
    }
    if (!PASSWORD_REGEX.matches(password)) {
        return false
    }
    return true
}

/**
 * Each failure returns its own message, in order: empty, too short, pattern. For example, "abc"
 * has length 3, so it gets sixAtLeast before the pattern is ever checked.
 */
fun checkPassword(context: Context, password: String): String {
    if (password.isEmpty()) {
        return context.getString(R.string.password_tips)
    }
    if (password.length < 6) {
        return context.getString(R.string.sixAtLeast)
    }
    if (!PASSWORD_REGEX.matches(password)) {
        return context.getString(R.string.invalid_password)
    }
    return ""
}

fun NavHostController.register() {
    navigate(REGISTER_ROUTE)
}

fun NavGraphBuilder.registerRoute(
    navController: NavHostController
) {
    // Every screen event ends up here. GoBack is compared by equality, while GoWebView and
    // UserRegister are matched by type so that their fields can be read.
    composable(REGISTER_ROUTE) {
        val ctx = LocalContext.current
        val model = viewModel<RegisterViewModel>()
        RegisterScreen {
            if (it == GoBack) {
                navController.popBackStack()
            } else if (it is GoWebView) {
                WebViewActivity.start(ctx, it.url)
            } else if (it is RegisterEvent.UserRegister) {
                model.userRegister(it.email, it.password)
            }
        }

        // With a Unit key, collection starts once when this destination enters composition and is
        // cancelled when it leaves. Recomposition does not restart it.
        LaunchedEffect(key1 = Unit) {
            model.registerEvent.collect { event ->
                if (event is RegisterEvent.UserRegisterSuccessful) {
                    // 注册成功
                    logd("UserRegisterSuccessful")
                    showSuccessfulToast(getString(R.string.register_successful))
                    // On success, this closes the topmost activity as tracked by ActivityManager
                    // instead of popping this destination off the back stack.
                    ActivityManager.finishTopActivity()
                }
            }
        }
    }
}
