package smb.z.login.info.ui.forget

import androidx.compose.runtime.Composable
import smb.z.widget.theme.ShortVideoTheme

object ComposableSingletonsForgetPasswordActivityKt {
    /**
     * Empty content, so the theme below draws no children; the lambda is kept as one shared
     * instance.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
    }

    // 主题参数使用默认值
    internal val `lambda-2`: @Composable () -> Unit = {
        ShortVideoTheme(content = `lambda-1`)
    }
}
