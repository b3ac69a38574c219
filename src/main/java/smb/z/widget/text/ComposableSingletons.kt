package smb.z.widget.text

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import smb.z.widget.theme.Purple80

internal object ComposableSingletons {
    internal object InputTextFieldKt {
        /**
         * Preview-style layout stacking the three field variants with 10.dp spacers on a padded
         * Purple80 background.
         */
        val lambda1: @Composable () -> Unit = @Composable {
            Column(
                modifier = Modifier
                    .background(Purple80)
                    .padding(30.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                InputTextField("zhang") {}
                Spacer(modifier = Modifier.padding(10.dp))
                TipsInputTextField("ddd", tips = "11") {}
                Spacer(modifier = Modifier.padding(10.dp))
                PasswordField("ddd") {}
            }
        }

        /**
         * Empty composable lambda that renders nothing when invoked.
         */
        val lambda2: @Composable () -> Unit = @Composable {

        }
    }
}
