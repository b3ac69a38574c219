package smb.z.widget.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

// The app is dark: a near-black background, white text at the alpha each name gives (white10 is
// white at 1.0; 1A and E6 are hex alphas), one pink accent (the app's colorAccent) that white
// text stays readable on
val appBackground = Color(0xFF121212)
val imgPlaceholder = Color(0xFF2C2C2E)
val primaryColor = PrimaryColor
// The disabled button's container (ButtonView's disabledContainerColor)
val btnDisabledColor = Color(0xFF48484A)
val errorColor = Color(0xFFFF4D4F)
val hintColor = HintColor
val white10 = White10
/**
 * 0x1A is 26 of 255, about 10% white.
 */
val white1A = Color(0x1AFFFFFF)
/**
 * 0x80 is 128 of 255, about 50% white.
 */
val white50 = Color(0x80FFFFFF)
val white80 = White80
// The input field's fill under white10 text: a faint white
val white90 = Color(0x17FFFFFF)
val whiteE6 = WhiteE6

@Composable
fun ShortVideoTheme(content: @Composable () -> Unit) {
    // Only these four roles are set; the rest keep darkColorScheme's defaults. Background and
    // surface share appBackground.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = primaryColor,
            background = appBackground,
            surface = appBackground,
            error = errorColor
        ),
        content = content
    )
}

// Previews: the theme on the app's background
@Composable
fun PreviewUi(content: @Composable () -> Unit) {
    ShortVideoTheme {
        // The Box paints appBackground behind the previewed content.
        Box(Modifier.background(appBackground)) { content() }
    }
}
