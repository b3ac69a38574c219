package smb.z.login.info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import smb.z.base.activity.BaseComponentActivity
import smb.z.login.info.navigation.LoginInfoNavHost
import smb.z.widget.theme.ShortVideoTheme

/**
 * The login screen: hosts LoginInfoNavHost (login, register, forgot password). Started by
 * ActivityManager.goLogin() through its action, or by start(); isFromResetPassword opens the
 * forgot-password flow first, as change password's "forgot password" asks.
 */
class LoginInfoActivity : BaseComponentActivity() {

    companion object {
        private const val KEY_FROM_RESET_PASSWORD = "isFormResetPassword"

        fun start(context: Context, isFromResetPassword: Boolean = false) {
            context.startActivity(
                Intent(context, LoginInfoActivity::class.java)
                    .putExtra(KEY_FROM_RESET_PASSWORD, isFromResetPassword)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, as when the activity is started through its action, opens the login
        // flow.
        val isFromResetPassword = intent.getBooleanExtra(KEY_FROM_RESET_PASSWORD, false)
        setContent {
            ShortVideoTheme {
                // The intent keeps this extra across recreation, so the same flow opens again.
                LoginInfoNavHost(isFromResetPassword)
            }
        }
    }
}
