/*
 * Sets a Compose content tree: the app theme, then a Scaffold whose padding insets the Surface,
 * then AccountManageRoute inside.
 */
package smb.z.user.account

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import smb.z.base.activity.BaseComponentActivity
import smb.z.widget.theme.ShortVideoTheme

/**
 * Hosts the account screen, opened from the me tab's settings button.
 */
class AccountManageActivity : BaseComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShortVideoTheme {
                Scaffold { paddingValues ->
                    Surface(modifier = Modifier.padding(paddingValues)) {
                        // Back from the route finishes this activity, which returns to the screen
                        // that opened it.
                        AccountManageRoute(onBack = ::finish)
                    }
                }
            }
        }
    }
}
