package smb.z.login.info.ui.forget

import androidx.compose.runtime.Composable

object ComposableSingletonsSubmitPasswordRouteKt {
    /**
     * One shared lambda showing the screen for a fixed sample email.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        SubmitPasswordScreen("tester@mail.example", {})
    }
}
