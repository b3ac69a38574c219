package smb.z.widget.button

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import smb.z.widget.theme.appBackground

/**
 * Preview content kept as a stored lambda, so the same layout instance is reused each time the
 * preview renders.
 */
internal val buttonViewPreview: @Composable () -> Unit = {
  Column(verticalArrangement = Arrangement.Top) {
    // Zero height is passed on purpose to show how ButtonView lays out with no height given room.
    ButtonView(txt = "test", background = appBackground, height = 0.dp) {
    }
    Spacer(Modifier.padding(20.dp))
    // A second button with explicit radius, height and text size shows the styled variant for
    // comparison.
    ButtonView(txt = "Finished",
               background = Color(0xFF888888),
               roundRadius = 16.dp,
               height = 47.dp,
               textSize = 10.sp) {
    }
  }
}
