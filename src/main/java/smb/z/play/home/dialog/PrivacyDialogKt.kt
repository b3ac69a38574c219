@file:JvmName("PrivacyDialogKt")

package smb.z.play.home.dialog

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import smb.z.widget.dialog.ExitDialog
import smb.z.widget.theme.primaryColor
import smb.z.widget.theme.white10

/**
 * Preview of the same layout as the privacy dialog, with placeholder labels and empty callbacks.
 */
@Composable
@Preview
fun ExitDialogPreview() {
    // Must match the dialog's three-part text, with only the second part in the primary color, or
    // the preview will drift from it.
    val string = buildAnnotatedString {
        append(stringResource(R.string.privacy_protection_content_part1))
        withStyle(style = SpanStyle(color = primaryColor)) {
            append(stringResource(R.string.privacy_protection_content_part2))
        }
        append(stringResource(R.string.privacy_protection_content_part3))
    }

    ExitDialog(
        "title",
        "",
        "leftBtnText",
        {},
        "rightBtnText",
        {},
        {}
    ) {
        Text(
            text = string,
            modifier = Modifier
                .padding(horizontal = 16.dp),
            color = white10,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
