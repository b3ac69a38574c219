/*
 * Runs the forgot-password flow as its own activity. The content is a NavHost whose start
 * destination is the flow's route, filled by ForgetNavHost with isFromResetPassword set to true.
 * Backing out of the email screen or finishing the password step therefore closes or resets
 * activities instead of going through onClick, which is empty here.
 */
package smb.z.login.info.ui.forget

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import smb.z.widget.theme.ShortVideoTheme

class ForgetPasswordActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val navController = rememberNavController()
            NavHost(navController = navController, startDestination = "user/forget/email") {
                ForgetNavHost(isFromResetPassword = true, onClick = {})
            }
        }
    }
}

@Preview
@Composable
private fun ForgetPasswordActivityPreview() {
    // 主题参数使用默认值
    ShortVideoTheme {
    }
}
