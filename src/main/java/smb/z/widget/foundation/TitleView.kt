/*
 * Draws a screen's top bar: a 44dp row with an optional centered white title and a back icon at
 * its start edge, with a thin divider underneath. The resource-id overload looks up the string and
 * passes it to the string overload, which builds the layout and sends back-icon taps to onBack
 * through clickableWithDelay.
 */
package smb.z.widget.foundation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import smb.z.widget.R
import smb.z.widget.button.clickableWithDelay
import smb.z.widget.theme.ShortVideoTheme

@Composable
fun TitleView(title: Int, modifier: Modifier = Modifier, onBack: () -> Unit) =
    TitleView(stringResource(id = title), modifier, onBack)

@Composable
fun TitleView(title: String = "", modifier: Modifier = Modifier, onBack: () -> Unit) {
    Column(verticalArrangement = Arrangement.Top) {
        // The caller's modifier sizes only this bar, not the divider below it.
        Box(modifier = modifier.height(44.dp).fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
            // An empty title, which is the default, draws no text. The text spans the whole width,
            // so it is centered on the bar rather than on the space beside the icon. The icon is
            // drawn after it and sits on top.
            if (title.isNotEmpty()) Text(title, Modifier.fillMaxWidth(), color = Color.White, textAlign = TextAlign.Center)
            Image(
                painter = painterResource(id = R.drawable.z_ic_back),
                contentDescription = "back",
                modifier = Modifier.padding(vertical = 10.dp, horizontal = 18.dp).clickableWithDelay { onBack() },
                contentScale = ContentScale.Inside
            )
        }
        // The 0x14 alpha on white makes a faint line.
        HorizontalDivider(thickness = 0.5.dp, color = Color(0x14FFFFFF))
    }
}

@Preview
@Composable
private fun TitleViewPreview() {
    ShortVideoTheme {
        TitleView(title = "preview") {

        }
    }
}
