/*
 * Material 3 button composables plus a click-throttling modifier. The Int overload resolves a
 * string resource and hands off to the String overload. That overload maps width and height onto a
 * Material Button and fills it with an optional image and centred white text. clickableWithDelay
 * keeps a remembered flag that blocks clicks until a main-looper timer re-arms it. The preview
 * renders two sample buttons inside the app theme.
 */
package smb.z.widget.button

import android.os.Handler
import android.os.Looper
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import androidx.compose.ui.composed
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.theme.appBackground
import smb.z.widget.theme.btnDisabledColor
import smb.z.widget.theme.primaryColor

@Preview
@Composable
private fun ButtonPreview() {
    // The theme wrapper provides the colours that the buttons read by default.
    ShortVideoTheme {
        Column(verticalArrangement = Arrangement.Top) {
            ButtonView(text = "test", buttonColor = appBackground, height = 0.dp) {
            }
            Spacer(Modifier.padding(20.dp))
            ButtonView(text = "Finished",
                       buttonColor = Color(0xFF888888),
                       shape = RoundedCornerShape(16.dp),
                       height = 47.dp,
                       fontSize = 10.sp) {
            }
        }
    }
}

//按钮
@Composable
fun ButtonView(
    text: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    fontSize: TextUnit = 14.sp,
    @DrawableRes drawImage: Int = 0,
    drawImageModifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Only text, modifier, enabled, font size and image settings are forwarded, so colour, shape,
    // width and height fall back to the String overload's defaults: primaryColor, the Material
    // shape, full width and 52.dp.
    ButtonView(
        text = stringResource(id = text),
        modifier = modifier,
        enabled = enabled,
        fontSize = fontSize,
        drawImage = drawImage,
        drawImageModifier = drawImageModifier,
        onClick = onClick
    )
}

//按钮
@Composable
fun ButtonView(
    text: String,
    modifier: Modifier = Modifier,
    buttonColor: Color = primaryColor,
    enabled: Boolean = true,
    fontSize: TextUnit = 14.sp,
    shape: Shape = ButtonDefaults.shape,
    width: Dp = 0.dp,
    height: Dp = 52.dp,
    @DrawableRes drawImage: Int = 0,
    drawImageModifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Width is applied before height; with the default width of 0.dp, buttonWidth turns it into
    // fillMaxWidth.
    Button(
        modifier = modifier.buttonWidth(width).height(height),
        onClick = onClick,
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = buttonColor,
            contentColor = buttonColor,
            disabledContainerColor = btnDisabledColor
        )
    ) {
        // A resource id of 0 means no image, so the image slot is skipped and only the text is
        // drawn.
        if (drawImage != 0) {
            Image(painter = painterResource(id = drawImage), contentDescription = "", modifier = drawImageModifier)
        }
        // Setting the text colour here overrides the contentColor passed above; disabled buttons
        // show white at half alpha.
        Text(
            text = text,
            color = if (enabled) Color.White else Color.White.copy(alpha = 0.5f),
            fontSize = fontSize,
            textAlign = TextAlign.Center
        )
    }
}

// A width of 0.dp makes the button fill the available width
private fun Modifier.buttonWidth(width: Dp): Modifier =
    if (width == 0.dp) this.fillMaxWidth() else this.width(width)

/**
 * 按钮防连击
 */
@Composable
fun Modifier.clickableWithDelay(
    enabled: Boolean = true,
    delayMillis: Long = 1000,
    onClick: () -> Unit
): Modifier = composed {
    // The remembered flag survives recomposition, so a pending lock is kept across frames for this
    // modifier instance.
    val canClick = remember { mutableStateOf(true) }
    // Keyed on onClick and delayMillis, so a new callback or delay rebuilds the lambda while
    // canClick stays the same state object.
    val onClickWithDelay = remember(canClick, onClick, delayMillis) {
        {
            // With the default 1000 ms, a tap at t=0 runs onClick, and every tap before t=1000 is
            // ignored because canClick stays false until the posted runnable flips it back.
            if (canClick.value) {
                canClick.value = false
                onClick()
                // The reset runs on the main thread once delayMillis has passed, counted from just
                // after onClick returns.
                Handler(Looper.getMainLooper()).postDelayed({
                    canClick.value = true
                }, delayMillis)
            }
        }
    }
    // When enabled is false, clickable ignores taps entirely, so the throttle is never consulted.
    Modifier.clickable(enabled = enabled, onClick = onClickWithDelay)
}
