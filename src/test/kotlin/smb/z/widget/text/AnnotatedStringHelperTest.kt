/*
 * Checks that addLink puts its URL on the link text as a string annotation whose tag is the URL,
 * and colours that range Purple40. It also checks that a ClickableText handler looking up that
 * annotation turns a tap on the link into a GoWebView event carrying the URL. A tap beside the
 * link yields no event.
 */
package smb.z.widget.text

import androidx.compose.foundation.text.ClickableText
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.buildAnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import smb.z.widget.foundation.ClickEvent
import smb.z.widget.foundation.GoWebView
import smb.z.widget.theme.Purple40

@RunWith(RobolectricTestRunner::class)
class AnnotatedStringHelperTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun aClickedLinkOpensItsUrl() {
        val url = "https://www.videoapp.example/terms-conditions/"
        val policy = buildAnnotatedString { append("Agree to "); addLink(url, "Terms"); append(".") }
        // "Agree to " has 9 characters, so "Terms" covers offsets 9 up to, but not including, 14.
        assertEquals(listOf(9 to 14), policy.getStringAnnotations(url, 0, policy.length).map { it.start to it.end })
        assertEquals(listOf(Triple(Purple40, 9, 14)), policy.spanStyles.map { Triple(it.item.color, it.start, it.end) })
        // Robolectric's legacy text layout maps a tap to the first or the last offset only
        val text = buildAnnotatedString { addLink(url, "Terms"); append(" apply") }
        val events = mutableListOf<ClickEvent>()
        rule.setContent {
            // Queries a zero-width range at the tapped offset, so only an annotation covering it
            // matches; firstOrNull leaves taps outside any link without an event.
            ClickableText(text, Modifier.testTag("policy")) { offset ->
                text.getStringAnnotations(url, offset, offset).firstOrNull()?.let { events += GoWebView(it.tag) }
            }
        }
        // Near the right edge the tap maps to the end of "Terms apply", beyond the link's range of
        // 0 to 5, so no event is recorded.
        rule.onNodeWithTag("policy").performTouchInput { click(Offset(right - 1f, centerY)) }
        assertEquals(0, events.size)
        // Near the left edge the tap maps to offset 0, inside the link, so exactly one GoWebView
        // is expected.
        rule.onNodeWithTag("policy").performTouchInput { click(Offset(1f, centerY)) }
        assertEquals(url, (events.single() as GoWebView).url)
    }
}
