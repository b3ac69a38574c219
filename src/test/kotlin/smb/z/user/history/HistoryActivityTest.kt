/*
 * Robolectric tests of the watch history screen. The demo member is signed in with a play log on
 * the stub server, and HistoryActivity is built and resumed directly. Paging is followed through
 * the count of play-newest requests. Before each test, Coil's loader is replaced with one for this
 * test's application and with no disk cache.
 */
package smb.z.user.history

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import smb.z.login.info.freshStart
import smb.z.login.info.requestsTo
import smb.z.login.info.waitFor
import smb.z.login.info.waitForText
import smb.z.user.UserStub

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Before
    fun images() = coil.Coil.setImageLoader(coil.ImageLoader.Builder(RuntimeEnvironment.getApplication()).diskCache(null).build())

    /** As the me tab's history row opens it: an explicit intent, resumed. */
    private fun open() = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()

    @Test
    fun listsTheWatchedAlbumsPageByPageNewestFirstAndOpensOne() {
        freshStart()
        // Albums 101 to 111 are logged in order, eleven in all, so 111 is newest and at the top,
        // and 101 is the last row.
        UserStub.signInDemo(*(101..111).toList().toIntArray())
        val activity = open()
        rule.waitForText("Home for the Holidays")
        // Scrolls to index 10, the eleventh row; the wait for a second play-newest request checks
        // that reaching the end loads the next page.
        rule.onNode(hasScrollAction()).performScrollToIndex(10)
        rule.waitFor { requestsTo("/v1/album/play-newest") == 2 }
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("The CEO's Secret Bride"))
        rule.onNodeWithText("The CEO's Secret Bride").performClick()
        rule.waitForIdle()
        val intent = shadowOf(activity).nextStartedActivity
        // Clicking the oldest album must start the detail screen with its id, 101.
        assertEquals("smb.z.play.detail.detail.VideoDetailActivity" to "101", intent.action to intent.getStringExtra("episode_id"))
    }

    @Test
    fun aUserWhoWatchedNothingSeesTheEmptyScreen() {
        freshStart()
        UserStub.signInDemo()
        open()
        // With nothing watched, the single play-newest request finds no albums; after idling, the
        // heading and the empty message must be shown.
        rule.waitFor { requestsTo("/v1/album/play-newest") == 1 }
        rule.waitForIdle()
        rule.onNodeWithText("Watch history").assertExists()
        rule.onNodeWithText("You have not watched any drama yet").assertExists()
    }
}
