/*
 * Registers the forgot-password flow as a single destination, "user/forget/email", in an outer
 * navigation graph. That destination holds its own nested NavHost with a separate controller,
 * whose start destination is the same route string. The email, verification-code and
 * submit-password routes are wired into that inner graph with callbacks. isFromResetPassword
 * decides whether leaving the flow finishes activities or passes GoBack to the outer onClick.
 * forgetPassword() is how an outer controller enters the flow.
 */
package smb.z.login.info.ui.forget

import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import smb.z.base.util.ActivityManager
import smb.z.login.info.LoginInfoActivity
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.foundation.GoBack

fun NavGraphBuilder.ForgetNavHost(
    isFromResetPassword: Boolean,
    onClick: (ClickEvent) -> Unit,
) {
    composable("user/forget/email") {
        // A controller created here keeps the sub-screens' navigation off the outer back stack;
        // each route below gets it.
        val navController = rememberNavController()
        val context = LocalContext.current
        NavHost(navController = navController, startDestination = "user/forget/email") {
            // 输入 Email
            enterEmailRoute(isFromResetPassword, navController) {
                // Only GoBack and BackLoginEvent are handled; any other event from the email
                // screen is ignored.
                if (it is GoBack) {
                    // EnterEmail 中返回键点击事件
                    if (isFromResetPassword) {
                        // 如果是从 ResetPassword 启动的，结束自身 Activity
                        ActivityManager.finishTopActivity()
                    } else {
                        // 如果是从 LoginInfo 启动的，回到 LoginInfo
                        onClick(GoBack)
                    }
                } else if (it is ForgetEvent.BackLoginEvent) {
                    // 点击底部返回登录按钮后返回
                    onClick(GoBack)
                }
            }
            // 发送验证码
            verificationCodeRoute(navController, onBackLogin = {
                onClick(GoBack)
            })
            // 输入验证码和新密码 && 重置密码成功事件
            submitPasswordRoute(navController) {
                // 在 SubmitPassword 中处理返回键点击事件
                if (isFromResetPassword) {
                    // 如果是从 ResetPassword 启动的，结束到 MainActivity，然后跳转到 LoginInfo
                    ActivityManager.finishAllActivityKeepMain()
                    // Uses the Context captured when this destination composed.
                    LoginInfoActivity.start(context)
                } else {
                    // 如果是从 LoginInfo 启动的，回到 LoginInfo
                    onClick(GoBack)
                }
            }
        }

    }
}

/**
 * The route string must match the one registered in ForgetNavHost.
 */
fun NavHostController.forgetPassword() {
    navigate("user/forget/email")
}
