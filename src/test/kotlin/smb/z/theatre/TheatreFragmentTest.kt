/*
 * Robolectric tests of the theatre tab. Each test builds a bare FragmentActivity, points the app
 * at the stub server and adds TheatreFragment to the content view. The empty compose rule then
 * finds the composition the fragment sets up. The stub server takes JSON control messages that
 * slow down or fail the album index-list call. waitFor idles the main looper while it polls the
 * semantics tree, so work posted to the main thread gets to run.
 */
package smb.z.theatre

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import smb.z.StubServer

@RunWith(RobolectricTestRunner::class)
class TheatreFragmentTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * The activity is created and taken through setup when the test instance is built, so each
     * test gets a fresh, resumed host; the click test reads its started intents from it.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()

    /**
     * The stub server is selected before the commit, and commitNow makes the fragment's view exist
     * before the rule is queried.
     */
    private fun open(): FragmentActivity {
        StubServer.use()
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TheatreFragment()).commitNow()
        return controller.get()
    }

    /**
     * Returns once a node with exactly this text exists, or fails after 10 seconds; idling the
     * main looper inside the condition lets queued main-thread work run between checks.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        ShadowLooper.idleMainLooper()
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun theTabShowsTheCatalogueAndKeepsItWhenALoadFails() {
        StubServer.use()
        // The index-list response is held back 1.5 seconds, so the indeterminate spinner is still
        // present right after open.
        StubServer.control("""{"delay": {"path": "/v1/album/index-list", "seconds": 1.5}}""")
        open()
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
        waitFor("The CEO's Secret Bride")
        rule.onAllNodesWithText("Theatre picks").onFirst().assertExists()
        // Scrolling the list to the "Romance" text and then finding no spinner checks that the
        // loaded catalogue, not the loading state, is on screen.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Romance"))
        rule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertDoesNotExist()

        // From here the index-list call answers 500; the pause and resume cycle is what the test
        // uses to make the tab load again.
        StubServer.control("""{"fail": {"path": "/v1/album/index-list", "code": 500, "message": "down"}}""")
        controller.pause().resume()
        // Waits until no indeterminate spinner remains, meaning the failing load has ended.
        rule.waitUntil(10_000) {
            ShadowLooper.idleMainLooper()
            rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty()
        }
        // After the failed reload, the titles from the earlier load must still be shown.
        rule.onAllNodesWithText("The CEO's Secret Bride").onFirst().assertExists()
    }

    @Test
    fun tappingAnAlbumStartsTheVideoDetailScreenWithItsId() {
        val activity = open()
        waitFor("The CEO's Secret Bride")
        rule.onAllNodesWithText("The CEO's Secret Bride").onFirst().performClick()
        // nextStartedActivity takes the next intent from the activity shadow's queue of started
        // activities.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("smb.z.play.detail.detail.VideoDetailActivity", intent.action)
        assertEquals("101", intent.getStringExtra("episode_id"))
    }
}
