package smb.z.login.info.ui.forget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.compose.runtime.collectAsState
import smb.z.base.data.AppToken
import smb.z.base.util.getString
import smb.z.login.info.R
import smb.z.webview.WebViewActivity
import smb.z.widget.button.ButtonView
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.foundation.GoBack
import smb.z.widget.foundation.GoWebView
import smb.z.widget.foundation.TitleView
import smb.z.widget.text.CountdownText
import smb.z.widget.text.InputTextField
import smb.z.widget.text.clickOutsideLoseFocus
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.theme.PreviewUi
import smb.z.widget.theme.errorColor
import smb.z.widget.theme.primaryColor
import smb.z.widget.theme.white10
import smb.z.widget.theme.white50

const val VERIFICATION_CODE_ROUTE = "user/forget/verification/"

/**
 * 验证码输入界面
 */
@Composable
internal fun VerificationCodeScreen(
    email: String,
    code: String,
    time: Long,
    errorTips: String,
    isShowLoginView: () -> Boolean,
    onCodeChange: (String) -> Unit,
    clickEvent: (ClickEvent) -> Unit,
) {
    Scaffold(modifier = Modifier.clickOutsideLoseFocus()) { paddingValues ->
        TitleView(onBack = {
            clickEvent(GoBack)
        })
        // The 32dp padding is applied first and the scaffold insets second, so both add up around
        // the content; the scroll comes after the padding so that the padded content scrolls as
        // one block, including the 252dp gap above the button.
        Column(
            modifier = Modifier
                .padding(32.dp)
                .padding(paddingValues)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 标题
            Text(
                text = stringResource(R.string.resources_en_title_verification_code),
                modifier = Modifier.padding(top = 34.dp),
                color = white10,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold
            )
            // Emits its label and email row straight into this Column; its "modify" text sends
            // GoBack, the same event as the title's back arrow, so both end in popBackStack in the
            // route.
            VerificationCodeView(email, clickEvent)
            // 验证码输入框
            InputTextField(code,
                Modifier,
                stringResource(R.string.resources_en_hint_verification_code),
                6,
                KeyboardOptions.Default,
                VisualTransformation.None,
                {
                    // Trailing slot of the input field: a thin divider followed by the countdown,
                    // laid out on one vertically centred row.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A 1dp by 36dp vertical line in translucent white that separates the
                        // typed code from the countdown.
                        Spacer(
                            Modifier
                                .width(1.dp)
                                .height(36.dp)
                                .background(Color(0x33FFFFFF))
                        )
                        // time comes from the view model's countdownTime and starts at -1 until
                        // the flow emits; tapping to get a code becomes GetVerificationCode, which
                        // the route turns into model.getVerificationCode(email).
                        CountdownText(
                            time,
                            Modifier.padding(horizontal = 20.dp),
                            onGetCode = { clickEvent(ForgetEvent.GetVerificationCode) },
                        )
                    }
                },
                onCodeChange
            )
            // Always composed, even when errorTips is empty, so the error line keeps its 2dp
            // padding and the button below does not jump when a message appears.
            Text(
                text = errorTips,
                modifier = Modifier.padding(vertical = 2.dp),
                color = errorColor,
            )
            // 下一步按钮
            ButtonView(
                text = R.string.resources_en_btn_next,
                modifier = Modifier.padding(
                    top = 252.dp,
                    bottom = 24.dp
                ),
                onClick = { clickEvent(ForgetEvent.CheckVerificationCode) },
            )
            // 回到登录界面
            if (isShowLoginView()) {
                // Shown only when the caller's lambda returns true; the route passes
                // !AppToken.isUserLogin, so the link appears only for users who are not logged in.
                BackToLoginView(onBackLogin = {
                    clickEvent(ForgetEvent.BackLoginEvent)
                })
            }
        }
    }
}

@Preview
@Composable
private fun VerificationCodeScreenPreview() {
    ShortVideoTheme {
        // Preview state: empty code, a 60 countdown value, no error text and the login link
        // hidden.
        VerificationCodeScreen(
            "<EMAIL>",
            "",
            60L,
            "",
            { false },
            {},
            {}
        )
    }
}

/**
 * 显示邮箱和修改邮箱文本
 */
@Composable
internal fun VerificationCodeView(email: String, clickEvent: (ClickEvent) -> Unit) {
    Text(
        text = stringResource(R.string.resources_en_label_send_verification_code),
        modifier = Modifier.padding(top = 24.dp, bottom = 6.dp),
        color = white50,
        fontSize = 16.sp,
    )
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 邮箱地址
        Text(
            text = email,
            modifier = Modifier.padding(end = 6.dp, bottom = 24.dp),
            color = Color.White,
            fontSize = 14.sp
        )
        Text(
            text = stringResource(R.string.resources_en_tips_modify),
            modifier = Modifier
                .padding(bottom = 24.dp)
                .clickable { clickEvent(GoBack) },
            color = primaryColor,
            fontSize = 14.sp
        )
    }
}

@Preview
@Composable
private fun VerificationCodeViewPreview() {
    PreviewUi {
        VerificationCodeView(email = "<EMAIL>", {})
    }
}


/**
 * 跳转至“验证码”界面
 */
fun NavHostController.goVerificationCode(email: String) {
    // The email is concatenated raw into the path and read back as the {email} argument by the
    // destination registered in verificationCodeRoute.
    navigate(VERIFICATION_CODE_ROUTE + email)
}

/**
 * 验证码界面
 */
fun NavGraphBuilder.verificationCodeRoute(
    navController: NavHostController,
    onBackLogin: () -> Unit
) {
    // The {email} placeholder captures the path segment after the prefix; it is read below as a
    // string argument.
    composable("$VERIFICATION_CODE_ROUTE{email}") { backStackEntry ->
        val context = LocalContext.current
        // Inside a navigation composable, viewModel() is scoped to this back-stack entry, so the
        // same model survives recomposition while this screen stays on the stack.
        val model: ForgetPasswordViewModel = viewModel()
        // Falls back to an empty string when the argument is missing, and that empty value is then
        // passed to every model call below.
        val email = backStackEntry.arguments?.getString("email") ?: ""
        // The initial -1 is what CountdownText receives until countdownTime first emits.
        val time by model.countdownTime.collectAsState(-1L)
        // Plain remember keeps the typed code across recompositions only, not across configuration
        // changes.
        var code by remember {
            mutableStateOf("")
        }
        var errorTips by remember {
            mutableStateOf("")
        }
        // 界面
        VerificationCodeScreen(
            email,
            code,
            time,
            errorTips,
            isShowLoginView = { !AppToken.isUserLogin },
            onCodeChange = {
                code = it
            },
            clickEvent = { event ->
                when (event) {
                    is GoBack -> navController.popBackStack()
                    is ForgetEvent.BackLoginEvent -> onBackLogin()
                    is ForgetEvent.CheckVerificationCode -> {
                        // Only emptiness is checked here; any non-empty code, for example "123",
                        // goes to checkVerificationCode with the email, and the result arrives
                        // later through model.event.
                        if (code.isEmpty()) {
                            errorTips = getString(R.string.error_verification_code_empty)
                        } else {
                            model.checkVerificationCode(email, code)
                        }
                    }
                    is ForgetEvent.GetVerificationCode -> {
                        model.getVerificationCode(email)
                    }
                    is GoWebView -> {
                        WebViewActivity.start(context, event.url)
                    }
                }
            },
        )
        // 用于接收model的事件
        LaunchedEffect(Unit) {
            // Collects for as long as this destination is in composition; only
            // VerificationCodeCorrect is handled, and it navigates with the email and code carried
            // in the event rather than the local state.
            model.event.collect {
                when (it) {
                    is ForgetEvent.VerificationCodeCorrect -> {
                        // 验证码正确，跳转至修改密码界面
                        navController.submitPasswordScreen(
                            it.email,
                            it.verificationCode
                        )
                    }
                    else -> {}
                }
            }
        }
        LaunchedEffect(Unit) {
            // Requests a code once when the screen first enters composition, so one is sent on
            // arrival without a tap; later requests come only from the countdown's get-code
            // action.
            model.getVerificationCode(email)
        }
    }
}
