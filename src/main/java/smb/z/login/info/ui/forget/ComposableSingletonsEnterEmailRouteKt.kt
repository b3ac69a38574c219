package smb.z.login.info.ui.forget

import androidx.compose.runtime.Composable

object ComposableSingletonsEnterEmailRouteKt {
    /**
     * Held once in an object so every use shares this one lambda; it shows the screen in its
     * disabled state with an empty field.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        EnterEmailScreen(false, "", {}, {})
    }
}
