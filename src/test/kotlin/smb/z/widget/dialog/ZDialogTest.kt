/*
 * Compose tests of the two dialog composables. Each is set as the rule's content with click
 * lambdas that append to a list, so the list's order shows which buttons fired.
 */
package smb.z.widget.dialog

import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZDialogTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun exitDialogButtons() {
        val clicks = mutableListOf<String>()
        rule.setContent {
            // ExitDialog shows its message and both buttons but not its trailing content. Clicking
            // left then right records both, in that order.
            ExitDialog("Log out?", "You will need to log in again", "Cancel", { clicks += "left" },
                "OK", { clicks += "right" }, onDismissRequest = {}) { Text("unused") }
        }
        rule.onNodeWithText("You will need to log in again").assertExists()
        rule.onNodeWithText("unused").assertDoesNotExist()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("OK").performClick()
        assertEquals(listOf("left", "right"), clicks)
    }

    @Test
    fun tipsDialogRightButtonFollowsItsEnabledFlag() {
        val clicks = mutableListOf<String>()
        rule.setContent {
            // With rightBtnEnabled false, clicking Confirm delivers nothing, so only "left" is
            // recorded; the content lambda is shown inside the dialog.
            TipsDialog("Cancel account", "Back", { clicks += "left" }, "Confirm",
                rightBtnEnabled = false, rightBtnClick = { clicks += "right" }, onDismissRequest = {}) {
                Text("Type your password")
            }
        }
        rule.onNodeWithText("Type your password").assertExists()
        rule.onNodeWithText("Confirm").performClick()
        rule.onNodeWithText("Back").performClick()
        assertEquals(listOf("left"), clicks)
    }
}
