package smb.z.login.info.ui.forget

import androidx.compose.runtime.Composable

object ComposableSingletonsVerifcationCodeRouteKt {
    /**
     * Every value is fixed, so the screen always gets a valid code and a long countdown with
     * sample error text.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        VerificationCodeScreen(
            email = "tester@mail.example",
            errorText = "11963",
            countDown = 898989L,
            codeHint = "Please enter a verification code",
            authCodeValid = { true },
            checkAuthCode = {},
            retrySendCode = {}
        )
    }
    /**
     * Reused as one instance instead of a new lambda at each use.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        VerificationCodeView("tester@mail.example", {})
    }

}
