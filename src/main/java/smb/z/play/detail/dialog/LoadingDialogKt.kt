package smb.z.play.detail.dialog

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import smb.z.widget.foundation.LoadingView
import smb.z.widget.theme.TRANSPARENT

@Preview
@Composable
internal fun LoadingUi() {
    // Transparent background lets the dialog's host show through.
    LoadingView(true, Modifier.background(TRANSPARENT))
}
