/*
 * Shows a centered spinner over a full-size box while loading, and renders nothing otherwise.
 */
package smb.z.widget.foundation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.theme.primaryColor

/**
 * The default modifier fills the parent and takes clicks with an empty handler, so taps do not
 * reach content underneath; a caller's own modifier replaces both behaviours.
 */
@Composable
@Preview(showBackground = true)
fun LoadingView(
    isLoading: Boolean = true,
    modifier: Modifier = Modifier
        .fillMaxSize()
        .clickable(onClick = {})
) {
    // When false, nothing is emitted at all.
    if (!isLoading) return
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // No progress value is passed, so the spinner is indeterminate.
        CircularProgressIndicator(
            modifier = Modifier.background(Color.Transparent),
            color = primaryColor
        )
    }
}

@Composable
@Preview(showBackground = true)
fun LoadingViewPreview() {
    ShortVideoTheme {
        // Defaults apply, so the preview shows the spinner.
        LoadingView()
    }
}
