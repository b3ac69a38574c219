/*
 * Appends text in the Purple40 color, tagged with a string annotation whose value is that same
 * text and whose range covers exactly the appended characters.
 */
package smb.z.widget.text

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import smb.z.widget.theme.Purple40

fun AnnotatedString.Builder.addLink(tag: String, text: String) {
    pushStyle(SpanStyle(color = Purple40)).run {
        try {
            // The range is read before append, so a builder of length 5 given "abc" gets an
            // annotation over 5 to 8.
            addStringAnnotation(
                tag = tag,
                annotation = text,
                start = this@addLink.length,
                end = this@addLink.length + text.length
            )
            append(text)
        } finally {
            // Pops back to the pushed style's index even if appending throws.
            pop(index = this)
        }
    }
}
