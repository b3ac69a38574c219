package smb.z.play.detail.dialog

import androidx.compose.runtime.Composable

/**
 * Shared lambda so the loading dialog shows the same LoadingUi content each time.
 */
internal val loadingDialogContent: @Composable () -> Unit = {
    LoadingUi()
}
