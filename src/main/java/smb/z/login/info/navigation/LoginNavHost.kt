/*
 * Shows the login flow inside a Scaffold, with one NavHost whose graph joins the login,
 * forget-password and register destinations. The flag picks the start route: the forget flow's
 * email step or the login screen.
 */
package smb.z.login.info.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import smb.z.login.info.ui.forget.ForgetNavHost
import smb.z.login.info.ui.login.loginScreen
import smb.z.login.info.ui.register.registerRoute

@Composable
fun LoginInfoNavHost(isFromResetPassword: Boolean) {
    // The controller is remembered, so its back stack survives recomposition.
    val navController = rememberNavController()
    val mainRoute = if (isFromResetPassword) "user/forget/email" else "user/login"
    // The Scaffold's padding goes to NavHost so destinations stay clear of its bars.
    Scaffold {
        NavHost(
            navController = navController,
            startDestination = mainRoute,
            modifier = Modifier.padding(it)
        ) {
            // The graph is built on every recomposition, so the start destination follows
            // isFromResetPassword.
            loginScreen(navController)
            // The trailing lambda only pops the shared back stack.
            ForgetNavHost(isFromResetPassword = isFromResetPassword) {
                navController.popBackStack()
            }
            registerRoute(navController)
        }
    }
}
