package smb.z.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import smb.z.R
import smb.z.widget.image.ImageLoad
import smb.z.widget.image.resDrawable
import smb.z.widget.theme.appBackground
import smb.z.widget.theme.hintColor
import smb.z.widget.theme.white1A
import smb.z.widget.theme.whiteE6

// Draws a single watch-history entry: cover image, title, watched episode,
// total episodes, date and a divider below.
@Composable
@Preview
fun HistoryView(
    name: String = "name",
    cover: String = "",
    watchEpisodes: String = "30",
    episodes: String = "30",
    date: String = "2024-03-12",
    onHistory: (() -> Unit)? = null,
) {
    // clickable sits before the padding, so the whole row including its padded margin takes the
    // tap; with a null onHistory the tap does nothing.
    Row(
        modifier = Modifier
            .background(appBackground)
            .fillMaxWidth()
            .clickable { onHistory?.invoke() }
            .padding(start = 16.dp, end = 16.dp)
            .padding(top = 12.dp, bottom = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The same default cover is shown while loading and on failure, so an empty or broken
        // cover string still fills the 78x110 slot.
        ImageLoad(
            cover,
            Modifier
                .width(78.dp)
                .height(110.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(Color.White),
            placeholder = resDrawable(R.drawable.cover_default),
            error = resDrawable(R.drawable.cover_default),
            contentScale = ContentScale.Crop
        )
        // The fixed 110dp height matches the cover, which gives the bottom row a bounded height to
        // fill.
        Column(
            modifier = Modifier
                .padding(start = 13.dp)
                .height(110.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // At 20sp line height two lines take 40sp, leaving room for the episode row within
            // 110dp; longer names end in an ellipsis.
            Text(
                text = name,
                color = Color.White,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.icon_time_line),
                    contentDescription = "episode",
                )
                // The watched count is passed with a space on each side, so "30" becomes " 30 "
                // inside the episode string.
                Text(
                    text = stringResource(id = R.string.profile_episode, " $watchEpisodes "),
                    modifier = Modifier.padding(vertical = 2.dp),
                    color = whiteE6,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                )
            }
            // fillMaxHeight fills what is left of the 110dp column after the title and episode
            // row, and Bottom alignment pins the total and date to the cover's bottom edge
            // whatever the title length.
            Row(
                modifier = Modifier
                    .fillMaxHeight(1f),
                verticalAlignment = Alignment.Bottom
            ) {
                Text(
                    text = stringResource(id = R.string.profile_total, episodes),
                    color = hintColor,
                    fontSize = 12.sp,
                    lineHeight = 16.sp
                )
                // fillMaxWidth takes the rest of the row after the total text, so TextAlign.End
                // pushes the date to the right edge.
                Text(
                    text = date,
                    modifier = Modifier.fillMaxWidth(),
                    color = hintColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                    lineHeight = 16.sp,
                )
            }
        }
    }
    // The divider sits outside the Row, so it is drawn without the row background and spans the
    // full width.
    HorizontalDivider(
        color = white1A,
        thickness = 0.5.dp
    )
}
