/*
 * Shows a string resource as Material3 Text, resolving the id with stringResource and handing on
 * colour, size and alignment.
 */
package smb.z.widget.text

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import smb.z.widget.theme.white10

/**
 * Defaults are white10 at 14 sp; a null textAlign is passed as it is.
 */
@Composable
fun TextView(
    @StringRes text: Int,
    modifier: Modifier = Modifier,
    textColor: Color = white10,
    textSize: TextUnit = 14.sp,
    textAlign: TextAlign? = null
) = Text(stringResource(text), modifier, color = textColor, fontSize = textSize, textAlign = textAlign)
