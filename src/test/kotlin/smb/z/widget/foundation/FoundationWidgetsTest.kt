/*
 * Robolectric Compose tests of the foundation widgets, combined as the screens use them. The first
 * test puts a title bar, an enabled and a disabled button, a more icon and a loading indicator in
 * one column. It checks that the back button reports GoBack, that the disabled button fires
 * nothing, that the icon is 48 dp high, and that the indicator shows only while its flag is true.
 * The second test checks that back taps inside one second count once, and that a tap after a
 * second has passed counts again.
 */
package smb.z.widget.foundation

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import smb.z.widget.button.ButtonView
import smb.z.widget.theme.ShortVideoTheme

@RunWith(RobolectricTestRunner::class)
class FoundationWidgetsTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun titleBackButtonAndLoadingAsScreensUseThem() {
        // Collects GoBack and the button strings in click order, so one list checks both which
        // clicks fired and their order.
        val events = mutableListOf<Any>()
        // Snapshot state, so setting it to false later recomposes LoadingView without a second
        // setContent.
        var loading by mutableStateOf(true)
        rule.setContent {
            ShortVideoTheme {
                Column {
                    TitleView("History") { events += GoBack }
                    ButtonView("Log out") { events += "logout" }
                    ButtonView("Next", enabled = false) { events += "next" }
                    MoreItemIcon(Modifier.testTag("more"))
                    LoadingView(loading)
                }
            }
        }
        rule.onNodeWithText("History").assertExists()
        rule.onNodeWithContentDescription("back").performClick()
        rule.onNodeWithText("Log out").performClick()
        // The click on the disabled Next button must add nothing, so the list below holds only
        // GoBack and "logout".
        rule.onNodeWithText("Next").assertIsNotEnabled().performClick()
        assertEquals(listOf(GoBack, "logout"), events)
        // While loading is true, an indeterminate progress bar is in the semantics tree.
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        rule.onNodeWithTag("more").assertHeightIsEqualTo(48.dp)
        loading = false
        // The compose rule waits for recomposition before this check, so the indicator is gone
        // once loading turns false.
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertDoesNotExist()
    }

    @Test
    fun backTapsWithinASecondCountOnce() {
        var backs = 0
        rule.setContent { TitleView("Login") { backs++ } }
        val back = rule.onNodeWithContentDescription("back")
        // The two clicks come back to back inside the one-second window, so the second is dropped
        // and backs stays 1.
        back.performClick()
        back.performClick()
        assertEquals(1, backs)
        // Advances the main looper's clock by one second, so the next tap falls outside the
        // window.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        back.performClick()
        assertEquals(2, backs)
    }
}
