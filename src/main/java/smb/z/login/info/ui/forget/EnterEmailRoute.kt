/*
 * Runs the forgot-password email step. The user types an email, it is checked locally, and then
 * ForgetPasswordViewModel is asked whether the address is registered. enterEmailRoute registers
 * the destination and owns the email state. EnterEmailScreen draws the form and reports each
 * action as a ClickEvent, which the route dispatches. A CheckEmailEvent is only sent once
 * handleEmail finds no error, and only an EmailExistsEvent from the view model moves on to the
 * verification-code step.
 */
package smb.z.login.info.ui.forget

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import smb.z.base.log.logd
import smb.z.login.info.R
import smb.z.webview.WebViewActivity
import smb.z.widget.button.ButtonView
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.foundation.GoBack
import smb.z.widget.foundation.GoWebView
import smb.z.widget.foundation.TitleView
import smb.z.widget.text.TipsInputTextField
import smb.z.widget.text.checkEmail
import smb.z.widget.text.clickOutsideLoseFocus
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.theme.white10

/**
 * The same string is used to register the destination and by goEnterEmail to navigate, so both
 * stay in step.
 */
const val FORGET_EMAIL_ROUTE = "user/forget/email"

@Composable
fun BackToLoginView(onBackLogin: () -> Unit) {
    Text(
        text = stringResource(R.string.login_info_to_login),
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onBackLogin),
        textAlign = TextAlign.Center,
    )
}

/**
 * @param isFromResetPassword 是否确认无密码跳转忘记密码(true:无密码确认跳转)
 */
@Composable
private fun EnterEmailScreen(
    isFromResetPassword: Boolean,
    email: String,
    onEmailChange: (String) -> Unit,
    onClick: (ClickEvent) -> Unit,
) {
    Scaffold(
        modifier = Modifier.clickOutsideLoseFocus()
    ) {
        TitleView {
            logd("EnterEmailScreen GoBack", "LoginScreen")
            onClick(GoBack)
        }
        Column(
            modifier = Modifier
                .padding(32.dp)
                .padding(it)
                .verticalScroll(rememberScrollState()),

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            Text(
                stringResource(R.string.login_info_forget_enter_email), Modifier.padding(top = 34.dp, bottom = 72.dp),
                color = white10, fontSize = 26.sp, fontWeight = FontWeight.Bold,
            )

            val context = LocalContext.current
            // 输入账号
            var errorTip by remember {
                mutableStateOf("")
            }
            TipsInputTextField(
                value = email,
                hint = stringResource(id = R.string.login_info_forget_enter_email_hint),
                errorTip = errorTip,
                maxLength = 50,
            ) {
                // While typing, only emptiness is flagged; the format check waits for the button.
                // Typing "a" clears the tip, and deleting back to nothing shows the empty-email
                // message.
                errorTip = if (it.isEmpty())
                    context.getString(R.string.login_info_forget_email_error)
                else ""
                onEmailChange.invoke(it)
            }

            // 发送验证码,检测邮箱是否已经注册
            ButtonView(
                text = R.string.login_info_forget_go_send,
                modifier = Modifier.padding(top = 252.dp, bottom = 24.dp),
            ) {
                // handleEmail returns an error message, or "" when the email passes. For example,
                // "abc" is not empty but fails checkEmail, so the reset-format message is shown
                // and no event is sent.
                val emailError = context.handleEmail(email)
                //检测合法性
                if (emailError.isEmpty()) {
                    onClick(ForgetEvent.CheckEmailEvent)
                } else {
                    errorTip = emailError
                }
            }

            // The back-to-login link is left out when the screen was opened from the
            // reset-password flow.
            if (!isFromResetPassword) {
                BackToLoginView {
                    onClick(ForgetEvent.BackLoginEvent)
                }
            }
        }
    }
}

@Preview
@Composable
private fun EnterEmailScreenPreview() {
    ShortVideoTheme {
        EnterEmailScreen(
            false,
            "",
            {},
            {},
        )
    }
}

/**
 * 检查email合法性
 */
private fun Context.handleEmail(email: String): String {
    // Emptiness is checked first so blank input gets its own message rather than the format error.
    if (email.isEmpty())
        return getString(R.string.login_info_forget_email_error)

    // 本地验证
    if (!checkEmail(email)) {
        return getString(R.string.login_info_reset_email_error)
    }
    return ""
}

fun NavGraphBuilder.enterEmailRoute(
    isFromResetPassword: Boolean,
    navController: NavHostController,
    onClick: (ClickEvent) -> Unit,
) {
    composable(FORGET_EMAIL_ROUTE) {
        val context = LocalContext.current
        // Inside a NavHost destination, viewModel() is scoped to this back stack entry, so the
        // same instance serves the screen and the collector below.
        val viewModel: ForgetPasswordViewModel = viewModel()
        // The email is held here and passed down, so the CheckEmailEvent branch reads the latest
        // text the user entered.
        var email by remember {
            mutableStateOf("")
        }
        EnterEmailScreen(
            isFromResetPassword, email, { email = it }
        ) {
            when (it) {
                is GoBack -> onClick(GoBack)
                is ForgetEvent.BackLoginEvent -> onClick(ForgetEvent.BackLoginEvent)
                is ForgetEvent.CheckEmailEvent -> {
                    // Nothing is returned here; the outcome comes back through viewModel.event,
                    // collected by the LaunchedEffect.
                    viewModel.checkEmailRegister(email)
                }

                is GoWebView -> WebViewActivity.start(context, it.url)
                else -> {}
            }
        }

        // Keyed on Unit, so one collector runs for as long as this destination stays composed;
        // rebuilding the screen doesn't start another. Only EmailExistsEvent moves on to the
        // verification-code step and every other event is dropped.
        LaunchedEffect(Unit) {
            viewModel.event.collect {
                when (it) {
                    is ForgetEvent.EmailExistsEvent -> navController.goVerificationCode(it.email)
                    else -> {}
                }
            }
        }
    }
}

fun NavHostController.goEnterEmail() {
    // Pushes the email step onto the back stack, so back navigation returns to the previous
    // screen.
    this.navigate(FORGET_EMAIL_ROUTE)
}
