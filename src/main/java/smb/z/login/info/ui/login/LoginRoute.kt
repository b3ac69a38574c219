/*
 * Builds the Compose login screen and registers it as a navigation destination. LoginScreen gets a
 * LoginViewModel, hands its loading flag and login call to LoginScreenView, and forwards the view
 * model's success event to the same click handler the UI uses. LoginScreenView keeps email and
 * password in saveable state, which InputTextFieldView updates through callbacks, and recomputes
 * whether the login button is enabled after every change. loginScreen turns each ClickEvent into
 * an action: finishing LoginInfoActivity, navigating to forget-password or register, finishing the
 * top activity, or opening a web view.
 */
package smb.z.login.info.ui.login

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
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
import smb.z.login.info.LoginInfoActivity
import smb.z.login.info.R
import smb.z.login.info.ui.forget.forgetPassword
import smb.z.login.info.ui.register.PolicyAnnotatedString
import smb.z.login.info.ui.register.checkEmailAndPassword
import smb.z.login.info.ui.register.checkPassword
import smb.z.login.info.ui.register.handleEmail
import smb.z.login.info.ui.register.register
import smb.z.webview.WebViewActivity
import smb.z.widget.button.ButtonView
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.foundation.GoBack
import smb.z.widget.foundation.GoWebView
import smb.z.widget.foundation.LoadingView
import smb.z.widget.foundation.TitleView
import smb.z.widget.text.PasswordField
import smb.z.widget.text.TipsInputTextField
import smb.z.widget.text.clickOutsideLoseFocus
import smb.z.widget.text.whenLoseFocus
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.theme.errorColor
import smb.z.widget.theme.hintColor
import smb.z.widget.theme.primaryColor
import smb.z.widget.theme.white10

/**
 * Route shared by login() and loginScreen(); navigate only finds the destination while both use
 * this same value.
 */
const val LOGIN_ROUTE = "user/login"

/**
 * 忘记密码入口
 */
@Composable
@Preview
fun ForgetPasswordView(onForgetPassword: (() -> Unit)? = null) {
    // fillMaxWidth with BottomEnd alignment pushes the link to the right edge of the form.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomEnd) {
        // With the default null callback, a tap does nothing because of the safe call.
        Text(modifier = Modifier
            .padding(top = 7.dp, bottom = 20.dp)
            .clickable { onForgetPassword?.invoke() },
            text = stringResource(id = R.string.login_forgetPasswordButtonTitle),
            color = hintColor,
            fontSize = 14.sp,
            textAlign = TextAlign.End)
    }
}

@Composable
fun InputTextFieldView(onNameChange: (String) -> Unit, onPasswordChange: (String) -> Unit) {
    // Keeps its own copies of the inputs; the parent learns of changes only through the two
    // callbacks. The tips use remember rather than rememberSaveable, so error text is lost on
    // rotation while the typed values survive.
    var email by rememberSaveable { mutableStateOf("") }
    var emailTips by remember { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var passwordTips by remember{ mutableStateOf("") }
    val context = LocalContext.current
    TipsInputTextField(value = email, hint = stringResource(id = R.string.emailOrMobileNumber), errorTip = emailTips, maxLength = 50, modifier = Modifier
        .padding(top = 44.dp, bottom = 2.dp)
        .whenLoseFocus {
            // Full email validation runs only when the field loses focus, and the result of
            // handleEmail becomes the tip text.
            emailTips = handleEmail(context, email)
        },
        keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Email)
    ) {
        // While typing, only emptiness is checked. The test runs on the untrimmed text, so input
        // made only of spaces clears the tip even though the stored and reported value becomes "".
        emailTips = if (it.isEmpty()) context.getString(R.string.emailOrMobileNumber_msg) else ""
        // The value is stored trimmed, so leading and trailing spaces disappear from the field as
        // soon as they are typed.
        email = it.trim()
        onNameChange(it.trim())
    }
    PasswordField(value = password, modifier = Modifier
        .padding(top = 2.dp)
        .whenLoseFocus {
            // Same pattern as the email field: checkPassword runs only when the field loses focus.
            passwordTips = checkPassword(context, password)
        },
        hint = stringResource(id = R.string.password), onValueChange = {
            passwordTips = if (it.isEmpty()) context.getString(R.string.password_empty_msg) else ""
        password = it.trim()
        onPasswordChange(it.trim())
    })
    // PasswordField takes no error tip, so any password message is drawn here as a separate line.
    if (passwordTips.isNotEmpty()) {
        Text(
            modifier = Modifier.padding(top = 2.dp),
            text = passwordTips,
            color = errorColor,
            fontSize = 14.sp
        )
    }
}

@Composable
fun LoginScreen(onClick: (ClickEvent) -> Unit) {
    // viewModel() scopes to the current ViewModelStoreOwner; inside a navigation destination that
    // is the back stack entry, so the instance outlives recomposition.
    val loginViewModel: LoginViewModel = viewModel()
    LoginScreenView(isLoading = loginViewModel.isLoading(), onClick, onUserLogin = { name, password ->
        loginViewModel.userLogin(name, password)
    })
    // Keyed on Unit, so collection starts once on first composition and is cancelled when
    // LoginScreen leaves composition; all event types except success are ignored.
    LaunchedEffect(Unit) {
        loginViewModel.loginEvent.collect {
            when (it) {
                is LoginEvent.UserLoginSuccessful -> {
                    // Success is sent as a ClickEvent so loginScreen handles it in the same branch
                    // chain as button clicks.
                    onClick.invoke(LoginEvent.UserLoginSuccessful)
                }
                else -> {}
            }
        }
    }
}

/**
 * 登录页
 * 1.email 输入框
 * 2.密码 输入框
 * 3.登录按钮
 * 4.隐私，服务条件
 */
@Composable
fun LoginScreenView(isLoading: Boolean, onClick: (ClickEvent) -> Unit, onUserLogin: (String, String) -> Unit) {
    // rememberSaveable 屏幕旋转时保存数据状态
    var email by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // Computed from the restored values, so after rotation the button keeps its state; on first
    // composition it starts from checkEmailAndPassword("", "").
    var enabled by rememberSaveable { mutableStateOf(checkEmailAndPassword(email, password)) }

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .clickOutsideLoseFocus()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleView(onBack = {
                onClick.invoke(GoBack)
            })
            Column(
                modifier = Modifier
                    .padding(horizontal = 32.dp)
                    .padding(top = 24.dp, bottom = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.login_getStartTitle),
                    color = white10,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    modifier = Modifier.padding(vertical = 8.dp),
                    text = stringResource(id = R.string.login_getStartTips),
                    color = white10
                )

                // Each callback stores its value and then rechecks both, so enabled always
                // reflects the latest email and password pair.
                InputTextFieldView({
                    email = it
                    enabled = checkEmailAndPassword(email, password)
                }, {
                    password = it
                    enabled = checkEmailAndPassword(email, password)
                })
                ForgetPasswordView(onForgetPassword = {
                    onClick.invoke(LoginEvent.ForgetPassword)
                })

                ButtonView(
                    R.string.login_buttonTitle,
                    modifier = Modifier
                        .padding(top = 107.dp, bottom = 24.dp),
                    enabled = enabled,
                    fontSize = 18.sp
                ) {
                    // Sends this composable's copies, which hold the trimmed values reported by
                    // InputTextFieldView.
                    onUserLogin.invoke(email, password)
                }
                SignUpView(onSignUp = {
                    onClick.invoke(LoginEvent.SignUp)
                })
            }
            Row(
                modifier = Modifier.padding(32.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The policy text gets the screen's onClick directly, so its events reach the same
                // handler in loginScreen.
                PolicyAnnotatedString(true, onClick)
            }
        }
        // Drawn last inside the Box, so the loading view sits on top of the whole form.
        LoadingView(isLoading = isLoading)
    }
}

@Preview(showBackground = true)
@Composable
fun LoginScreenPreview() {
    ShortVideoTheme {
        // The preview supplies no-op callbacks and isLoading = false, so it shows only the idle
        // form.
        LoginScreenView(isLoading = false, onClick = {}) { _, _ ->

        }
    }
}

@Composable
@Preview
fun SignUpView(onSignUp: (() -> Unit)? = null) {
    // Joins two strings and colours only the second one; the whole Text below is clickable, not
    // just the coloured part.
    val text = buildAnnotatedString {
        append(stringResource(id = R.string.login_msg_1))
        withStyle(
            SpanStyle(color = primaryColor)
        ) {
            append(stringResource(id = R.string.login_msg_2))
        }
    }
    Text(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 0.dp)
        .padding(bottom = 20.dp)
        .clickable {
            onSignUp?.invoke()
        },
        text = text,
        color = hintColor,
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}

fun NavHostController.login() {
    // Pushes the login destination onto this controller's back stack.
    navigate(LOGIN_ROUTE)
}

fun NavGraphBuilder.loginScreen(navController: NavHostController) {
    // The handler below compares events by equality and type, checking one branch at a time; an
    // event that matches no branch is ignored.
    composable(route = LOGIN_ROUTE) {
        val context = LocalContext.current
        LoginScreen {
            if (it == GoBack) {
                logd("loginScreen finishTopActivity ", "LoginScreen")
                // Linear search of the tracked activities. Only the first LoginInfoActivity found
                // is finished and removed, and the labelled return leaves the lambda at once, so
                // the loop stops right after the list is changed.
                ActivityManager.activityList.forEach { activity->
                    logd("forEach : ${activity.javaClass}", "ActivityManager")
                    if(activity.javaClass == LoginInfoActivity::class.java) {
                        activity.finish()
                        ActivityManager.removeActivity(activity)
                        return@LoginScreen
                    }
                }
            } else if (it == LoginEvent.ForgetPassword) {
                navController.forgetPassword()
            } else if (it == LoginEvent.SignUp) {
                navController.register()
            } else if (it == LoginEvent.UserLoginSuccessful) {
                // After a successful login the top activity is closed rather than navigating
                // within this graph.
                ActivityManager.finishTopActivity()
            } else if(it is GoWebView) {
                // Opens the URL carried by the event, using the context captured when the
                // destination was composed.
                WebViewActivity.start(context, it.url)
            }
        }
    }
}
