/*
 * Compose widgets for text entry forms: a rounded text field with a hint and a focus border, a
 * password variant with a show/hide toggle, a variant with an error line underneath, and a
 * countdown label for requesting a code. InputTextField is the base. PasswordField and
 * TipsInputTextField wrap it and pass value and onValueChange straight through, so the caller
 * always owns the text state. CountdownText restarts its timer whenever it receives a new
 * lastGetCodeTime. Helpers at the end check email syntax, clear focus on taps, and run a callback
 * when focus is lost.
 */
package smb.z.widget.text

import android.util.Patterns
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import smb.z.widget.R
import smb.z.widget.theme.Purple80
import smb.z.widget.theme.ShortVideoTheme
import smb.z.widget.theme.errorColor
import smb.z.widget.theme.hintColor
import smb.z.widget.theme.primaryColor
import smb.z.widget.theme.white10
import smb.z.widget.theme.white90

/**
 * Shows the seconds left in a 60-second window that starts at lastGetCodeTime, then shows the
 * request label. It is clickable only when enabled, not loading and not counting down.
 */
@Composable
fun CountdownText(
    lastGetCodeTime: Long,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    enabled: Boolean = true,
    onGetCode: () -> Unit
) {
    // rememberUpdatedState lets the derivedStateOf below, which is created once, read the latest
    // enabled and loading values after recompositions.
    val enableState = rememberUpdatedState(enabled)
    val loadingState = rememberUpdatedState(loading)
    val context = LocalContext.current
    var actionCountDown by remember {
        mutableStateOf(false)
    }
    // Stays empty until the effect runs for the first time and writes either a number or the
    // label.
    var text by remember {
        mutableStateOf("")
    }
    // Recomputes whenever enabled, loading or the countdown flag changes, which toggles the
    // clickable modifier.
    val valid by remember {
        derivedStateOf {
            enableState.value && !actionCountDown && !loadingState.value
        }
    }
    Row(
        modifier = modifier.clickable(
            enabled = valid,
            onClick = onGetCode
        ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (loadingState.value) {
            CircularProgressIndicator(
                modifier = Modifier
                    .padding(end = 6.dp)
                    .size(16.dp),
                color = Color.Black,
                strokeWidth = 2.dp
            )
        }
        Text(text = text, color = primaryColor)
    }
    // Keyed on lastGetCodeTime, so a new timestamp cancels the running loop and starts a new one.
    // A timestamp 60 seconds or more in the past skips the loop and shows the label at once.
    LaunchedEffect(key1 = lastGetCodeTime) {
        var now = System.currentTimeMillis()
        // A future timestamp makes the elapsed time negative and keeps the loop running. For
        // example, 6000 ms ahead gives -6000/1000 = -6, so the label shows 66.
        while (now - lastGetCodeTime < 60 * 1000) {
            // Integer division rounds toward zero. For example, 2500 ms elapsed gives 2500/1000 =
            // 2, so the label shows 58, and 0 ms gives 60.
            text = (60 - (now - lastGetCodeTime) / 1000).toString()
            actionCountDown = true
            delay(1000)
            now = System.currentTimeMillis()
        }
        text = context.getString(R.string.login_get_tel_code)
        actionCountDown = false
    }
}

@Preview
@Composable
fun CountdownTextPreview() {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top
    ) {
        CountdownText(lastGetCodeTime = System.currentTimeMillis(), onGetCode = {})
        Spacer(modifier = Modifier.padding(20.dp))
        CountdownText(lastGetCodeTime = System.currentTimeMillis() + 6000, onGetCode = {})
    }
}

/**
 * Matches one or more characters, each of which must be an ASCII letter, digit or one of the
 * listed punctuation symbols.
 */
val PASSWORD_REGEX = "[0-9a-zA-Z!\"#\$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~\\\\]+".toRegex()

/**
 * A controlled field: it shows only the value passed in and reports edits through onValueChange.
 */
@Composable
fun InputTextField(
    value: String,
    modifier: Modifier = Modifier,
    hint: String = "dd",
    maxLength: Int = Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    rightView: @Composable () -> Unit = {},
    onValueChange: (String) -> Unit
) {
    // Border colour. It is transparent until the field gains focus.
    var color by remember {
        mutableStateOf(Color.Transparent)
    }
    BasicTextField(
        value = value,
        onValueChange = {
            if (it.length <= maxLength) {
                onValueChange(it)
            }
        },
        modifier = modifier
            .border(
                0.5.dp,
                color,
                RoundedCornerShape(40.dp)
            )
            .fillMaxWidth()
            .onFocusChanged {
                // hasFocus is true when this field or a child holds focus, so the primary border
                // shows only while the user is editing.
                color = if (it.hasFocus) {
                    primaryColor
                } else {
                    Color.Transparent
                }
            },
        textStyle = TextStyle(color = white10),
        keyboardOptions = keyboardOptions,
        visualTransformation = visualTransformation,
        cursorBrush = SolidColor(white10),
        decorationBox = {
            Row(
                modifier = Modifier
                    .background(white90, RoundedCornerShape(40.dp)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .height(52.dp)
                        .padding(horizontal = 16.dp)
                        .weight(1f),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The hint is drawn in the same Box beneath the inner field. The check uses
                    // the raw value, so the hint also shows for an empty masked password.
                    if (value.isEmpty() && hint.isNotEmpty()) {
                        Text(text = hint, color = hintColor)
                    }
                    // The inner editable field supplied by BasicTextField. It must be invoked
                    // exactly once for the text to render and accept input.
                    it()
                }
                // Sits outside the weighted Box, so the text area takes whatever width rightView
                // leaves.
                rightView()
            }
        }
    )
}

@Preview
@Composable
fun InputTextFieldPreview() {
    ShortVideoTheme {
        Column {
            InputTextField(value = "", hint = "请输入", visualTransformation = PasswordVisualTransformation(), onValueChange = {})
            InputTextField(value = "12", hint = "请输入", maxLength = 6, onValueChange = {})
            InputTextField(value = "12423", hint = "", onValueChange = {})
        }
    }
}

@Preview
@Composable
private fun InputFieldsPreview() {
    Column(
        modifier = Modifier
            .background(Purple80)
            .padding(30.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        InputTextField("zhang") {}
        Spacer(modifier = Modifier.padding(10.dp))
        TipsInputTextField("ddd", errorTip = "11") {}
        Spacer(modifier = Modifier.padding(10.dp))
        PasswordField("ddd") {}
    }
}

/**
 * Swaps the given transformation for none while showPassword is true. Because the flag uses
 * remember, not rememberSaveable, it resets to hidden when the composition is recreated.
 */
@Composable
fun PasswordField(
    value: String,
    modifier: Modifier = Modifier,
    hint: String = "",
    maxLength: Int = 16,
    visualTransformation: VisualTransformation = PasswordVisualTransformation(),
    onValueChange: (String) -> Unit
) {
    var showPassword by remember {
        mutableStateOf(false)
    }
    InputTextField(
        value = value,
        modifier = modifier,
        hint = hint,
        maxLength = maxLength,
        visualTransformation = if (showPassword) VisualTransformation.None else visualTransformation,
        rightView = {
            Image(
                painter = painterResource(if (showPassword) R.drawable.ic_eye_open else R.drawable.ic_eye_close),
                contentDescription = "show",
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .clickable {
                        // Flipping the flag recomposes both the icon and the transformation passed
                        // to InputTextField.
                        showPassword = !showPassword
                    })
        },
        onValueChange = onValueChange
    )
}

/**
 * The modifier is applied to the field itself, not to the Column, so focus and size modifiers act
 * on the input.
 */
@Composable
fun TipsInputTextField(
    value: String,
    hint: String = "",
    errorTip: String = "",
    maxLength: Int = Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit
) {
    var hasFocus by remember {
        mutableStateOf(false)
    }
    Column {
        InputTextField(
            value = value,
            modifier = modifier.onFocusChanged { hasFocus = it.hasFocus },
            hint = hint,
            maxLength = maxLength,
            keyboardOptions = keyboardOptions,
            visualTransformation = visualTransformation,
            onValueChange = onValueChange
        )
        // The error line is always composed under the field. The caller hides the message by
        // passing an empty errorTip.
        Text(text = errorTip, color = errorColor, fontSize = 14.sp)
    }
}

/**
 * Uses Android's built-in email pattern. matches() requires the whole string to match, so leading
 * or trailing spaces fail.
 */
fun checkEmail(email: String): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

fun Modifier.clickOutsideLoseFocus(): Modifier {
    // composed reads the focus manager from each use site's own composition.
    return this.composed {
        val focusManager = LocalFocusManager.current
        // The Unit key means the gesture detector is never restarted, and a tap anywhere inside
        // the modified area clears focus from whatever holds it.
        pointerInput(Unit) {
            detectTapGestures(
                onTap = {
                    focusManager.clearFocus()
                }
            )
        }
    }
}

fun Modifier.whenLoseFocus(block: () -> Unit): Modifier {
    return this.composed {
        // Saved across recreation, so a field that was focused before a configuration change can
        // still report losing focus afterwards.
        var previousFocus by rememberSaveable(Unit) { mutableStateOf(false) }
        this.onFocusChanged {
            // Fires only on a true-to-false transition, never on the initial unfocused event. For
            // example, the sequence false, true, false runs block once, on the third event.
            if (previousFocus && !it.hasFocus) {
                block()
            }
            // Updated after the check so that the comparison always uses the previous focus state.
            previousFocus = it.hasFocus
        }
    }
}
