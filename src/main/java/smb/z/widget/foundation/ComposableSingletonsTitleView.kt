package smb.z.widget.foundation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.background

/**
 * A black background keeps the title text readable in previews.
 */
internal val titleViewPreview: @Composable () -> Unit = {
  TitleView("login", Modifier.background(Color.Black)) {
  }
}
