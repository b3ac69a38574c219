/*
 * Builds Compose dialogs from a shared layout: a dark box with 14dp rounded corners holding a
 * vertically scrolling column inside the platform Dialog window. ExitDialog and the titled
 * TipsDialog place a centered title, a body, a hairline divider and a two-button row split by a
 * vertical divider. The bare TipsDialog overload wraps only caller content in the same rounded
 * box. Each button only calls its caller lambda. The dialog leaves the screen only when the caller
 * stops composing it, usually from onDismissRequest or a button lambda.
 */
package smb.z.widget.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import smb.z.widget.theme.DialogBackground
import smb.z.widget.theme.PrimaryColor
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.theme.White10
import smb.z.widget.theme.White80

/**
 * Disabling the platform default width lets the box span the window width minus its 33dp inset on
 * each side. The content parameter is required even though it runs only in one branch, so callers
 * that give a message still pass a lambda that is never invoked.
 */
@Composable
fun ExitDialog(
    title: String,
    message: String,

    leftBtnText: String,
    leftBtnClick: () -> Unit,

    rightBtnText: String,
    rightBtnClick: () -> Unit,

    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = false),
    content: @Composable () -> Unit,
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = properties
    ) {
        // Padding comes before clip and background, so the 33dp side margins stay transparent and
        // the rounded dark surface begins inside them.
        Box(
            modifier = Modifier
                .padding(horizontal = 33.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(DialogBackground),
            contentAlignment = Alignment.Center
        ) {
            // The vertical scroll keeps tall bodies reachable instead of cutting them off when
            // they exceed the dialog height.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                // Custom content is shown only when there is no message text
                if (message.isEmpty()) {
                    content()
                }else{
                    Text(
                        text = message,
                        modifier = Modifier
                            .padding(horizontal = 16.dp),
                        color = White10,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                }

                // The 16dp top padding separates the body from the buttons, because the message
                // Text has no bottom padding of its own.
                HorizontalDivider(
                    modifier = Modifier.padding(top = 16.dp),
                    thickness = 0.1.dp,
                    color = White10
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Clickable is chained after padding, so only the text area reacts to taps,
                    // not the 11dp and 28dp margins. With no weight, this button takes its text
                    // width plus 56dp, and the weighted right button takes all remaining width.
                    Text(
                        text = leftBtnText, modifier = Modifier
                            .padding(vertical = 11.dp, horizontal = 28.dp)
                            .clickable { leftBtnClick() },
                        color = White80,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                    // The divider gets a fixed 46dp height, so its length does not depend on the
                    // heights of the neighbouring texts.
                    VerticalDivider(
                        modifier = Modifier.height(46.dp),
                        thickness = 0.1.dp,
                        color = White10
                    )
                    Text(
                        text = rightBtnText,
                        modifier = Modifier
                            .weight(1f)
                            .padding(11.dp)
                            .clickable { rightBtnClick() },
                        color = PrimaryColor,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * This overload uses the platform default width and adds no inset, title or buttons. Callers must
 * draw everything inside content, and any close control there must trigger their own dismissal.
 */
@Composable
fun TipsDialog(
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = true),
    content: @Composable () -> Unit,
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = properties
    ) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(DialogBackground),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
            ) {
                content()
            }
        }
    }
}

/**
 * This dialog follows ExitDialog, but content always renders under the title and there is no
 * message parameter. Both buttons carry weight(1f), so each gets half of the row width left after
 * the divider. The right button's color and enabled state are configurable.
 */
@Composable
fun TipsDialog(
    title: String,

    leftBtnText: String,
    leftBtnClick: () -> Unit,

    rightBtnText: String,
    rightBtnTextColor: Color = PrimaryColor,
    rightBtnEnabled: Boolean = true,
    rightBtnClick: () -> Unit,

    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = false),
    content: @Composable () -> Unit,
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = properties
    ) {
        Box(
            modifier = Modifier
                .padding(horizontal = 33.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(DialogBackground),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
            ) {
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    color = Color.White,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                // Content sits directly under the title with no padding added here, so any side
                // spacing must come from the caller.
                content()

                HorizontalDivider(
                    modifier = Modifier.padding(top = 16.dp),
                    thickness = 0.1.dp,
                    color = White10
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = leftBtnText, modifier = Modifier
                            .weight(1f)
                            .padding(vertical = 11.dp, horizontal = 28.dp)
                            .clickable { leftBtnClick() },
                        color = White80,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                    VerticalDivider(
                        modifier = Modifier.height(46.dp),
                        thickness = 0.1.dp,
                        color = White10
                    )
                    // When rightBtnEnabled is false, clickable ignores taps but the text keeps
                    // rightBtnTextColor. A disabled look needs a different color passed by the
                    // caller.
                    Text(
                        text = rightBtnText,
                        modifier = Modifier
                            .weight(1f)
                            .padding(11.dp)
                            .clickable(enabled = rightBtnEnabled) { rightBtnClick() },
                        color = rightBtnTextColor,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

@Composable

@Preview(showBackground = true)
private fun TipsDialogPreview() {
    ShortVideoTheme {
    }
}


/**
 * The background is drawn with the rounded shape itself, so the corners show as rounded. The
 * following clip then trims whatever later modifiers or content draw to the same radius, which is
 * 10dp white with the defaults.
 */
fun Modifier.roundedCorner(size: Dp = 10.dp, backgroundColor: Color = Color.White) = this
    .background(backgroundColor, shape = RoundedCornerShape(size))
    .clip(RoundedCornerShape(size))
