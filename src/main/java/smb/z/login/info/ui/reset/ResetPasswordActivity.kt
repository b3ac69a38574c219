/*
 * Shows the reset-password screen and wires it both ways: UI clicks go back, send passwords to the
 * view model, or switch to LoginInfoActivity, while a collector on the view model's events closes
 * the activity after a successful reset.
 */
package smb.z.login.info.ui.reset

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import smb.z.base.activity.BaseComponentActivity
import smb.z.base.log.logd
import smb.z.login.info.LoginInfoActivity
import smb.z.widget.foundation.GoBack
import smb.z.widget.theme.ShortVideoTheme

class ResetPasswordActivity : BaseComponentActivity() {
    private val TAG = "ResetPasswordSuccessful"
    /**
     * Scoped to this activity, so the submit handler and the event collector below share one
     * instance.
     */
    private val viewModel:ResetPasswordViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShortVideoTheme {
                ResetPasswordScreen(clickEvent = {
                    when(it){
                        is GoBack->finish()
                        is ResetPasswordEvent.SubmitPassword->viewModel.resetPassword(it.currentPw,it.newPw,it.newPwAgain)
                        is ResetPasswordEvent.GoForgetScreen->{
                            finish()
                            // finish() only schedules closing, so this activity is still a valid
                            // context for starting the next one.
                            LoginInfoActivity.start(this@ResetPasswordActivity,true)
                        }
                    }
                })

                // Keyed on Unit, collection starts once and is cancelled when the composition
                // leaves.
                LaunchedEffect(Unit) {
                    viewModel.event.collect{ event ->
                        when(event){
                            is ResetPasswordEvent.ResetPasswordSuccessful->{
                                logd("ResetPasswordSuccessful", TAG)
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }
}
