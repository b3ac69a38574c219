package smb.z.user.profile

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import smb.z.widget.foundation.MoreItemIcon
import smb.z.widget.theme.hintColor
import smb.z.widget.theme.white1A

@Composable
fun ItemView(
    @DrawableRes id: Int = R.drawable.icon_more_applet,
    name: Int,
    tip: String = "",
    onClick: () -> Unit
) {
    // Padding is applied before clickable, so the 10dp/16dp margin lies outside the touch target
    // and the ripple; swapping the order would make the whole padded row clickable.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp, horizontal = 16.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ){
        // An empty content description leaves the icon without a spoken label; the row's text
        // carries the meaning.
        Image(painter = painterResource(id), contentDescription = "")
        // Weight 1f makes the label take all spare width, pushing the tip and trailing icon to the
        // row's end.
        Text(
            text = stringResource(id = name),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            color = Color.White,
            fontSize = 16.sp
        )
        // An empty tip hides the hint text entirely, so the default "" gives a row with only the
        // label and trailing icon.
        if (tip.isNotEmpty()) {
            Text(tip, color = hintColor)
        }
        MoreItemIcon()
    }
}

@Preview
@Composable
fun ItemViewPreview() {
    ItemView(R.drawable.icon_more_applet, R.string.language, onClick = {})
}

@Composable
fun LanguageDragHandleView(onClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(stringResource(R.string.language), Modifier.weight(1f), fontSize = 16.sp)
            // Only the drag icon responds to taps, not the title text.
            Image(painterResource(R.drawable.icon_drag_3), "language", Modifier.clickable { onClick() })
        }
        HorizontalDivider(Modifier.padding(bottom = 16.dp), thickness = 1.dp, color = white1A)
    }
}
