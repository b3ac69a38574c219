package smb.z.play.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Renders the screen inside a black box with every nullable argument null, the flag false and both
 * callbacks doing nothing. It shows the empty state and fires no actions.
 */
val lambda1: @Composable () -> Unit = {
    Box(
        modifier = Modifier.background(Color.Black)
    ) {
        EpisodeIntroductionScreen(
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            {},
            {}
        )
    }
}
