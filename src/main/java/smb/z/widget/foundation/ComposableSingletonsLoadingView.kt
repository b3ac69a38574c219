package smb.z.widget.foundation

import androidx.compose.runtime.Composable

/**
 * Stored lambda rendering LoadingView with its defaults for previews.
 */
internal val loadingViewPreview: @Composable () -> Unit = {
  LoadingView()
}
