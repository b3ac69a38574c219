package smb.z.user.profile

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import smb.z.widget.button.ButtonView
import smb.z.widget.dialog.TipsDialog
import smb.z.widget.foundation.MoreItemIcon
import smb.z.widget.theme.ShortVideoTheme

@Composable
fun VersionDialog(text : String? = "The latest version is xx", onDismissRequest : () -> Unit, onClick : () -> Unit) {
    TipsDialog(
        onDismissRequest = onDismissRequest
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = text ?: "",
                modifier = Modifier.padding(16.dp),
                color = Color.White,
            )
            ButtonView(
                text = stringResource(id = R.string.upgrade),
                modifier = Modifier.padding(horizontal = 50.dp, vertical = 16.dp),
                fontSize = 16.sp,
                height = 42.dp,
                onClick = onClick
            )
        }
    }
}

@Composable
fun VersionItemView(@DrawableRes id : Int = R.drawable.icon_versions, name : Int = R.string.version, version : String? = "1.0.1", hasNew : Boolean = false, onClick : ()-> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 10.dp
            )
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = id),
            contentDescription = ""
        )
        Text(
            text = stringResource(id = name),
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 10.dp),
            color = Color.White,
            fontSize = 16.sp
        )
        // Only drawn when hasNew is true; when false the row goes straight from the name to the
        // version, with no gap left for the dot.
        if (hasNew) {
            // A 4dp circle with no content serves as the new-version marker; the end padding of
            // 6dp keeps it off the version text.
            Surface(
                modifier = Modifier
                    .padding(end = 6.dp)
                    .height(4.dp)
                    .width(4.dp),
                shape = CircleShape,
                color = Color(0xFFFF2D2D)
            ) {

            }
        }
        Text(
            text = version ?: "",
            color = Color.White
        )
        MoreItemIcon()
    }
}
@Composable
@Preview
fun VersionItemViewPreview() {
    ShortVideoTheme {
        VersionItemView(
            id = R.drawable.icon_versions,
            name = R.string.version,
            version = "1.0.1",
            hasNew = true
        ) {
            
        }
    }
}
@Composable
fun VersionLatestDialog(onDismissRequest : () -> Unit) {
    TipsDialog(
        onDismissRequest = onDismissRequest
    ) {
      Text(
          text = stringResource(id = R.string.the_latest_version),
          textAlign = TextAlign.Center,
          color = Color.White,
          fontSize = 16.sp,
          modifier = Modifier.padding(16.dp)
      )
    }
}
