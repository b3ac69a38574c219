/*
 * Checks the album introduction screen for album 101, opened as a guest with no diamonds. The
 * screen shows the album's details from the stub server. Continue playing opens the episode
 * player, or only closes the screen when it was opened from that player. closeAll after each test
 * destroys the started activities and drains the main looper.
 */
package smb.z.play.detail

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EpisodeIntroductionActivityTest {
    @get:Rule val rule = createEmptyComposeRule()

    @After
    fun closeActivities() = PlayStub.closeAll()

    private fun open(fromDetail: Boolean): EpisodeIntroductionActivity {
        PlayStub.signIn(member = false, diamonds = 0)
        val activity = PlayStub.start(EpisodeIntroductionActivity::class.java, Intent()
            .putExtra(EpisodeIntroductionActivity.ALBUM_ID, "101").putExtra(EpisodeIntroductionActivity.IS_FROM_VIDEO_DETAIL, fromDetail))
        // runCatching turns a failed assertExists into false, so PlayStub.await keeps idling the
        // looper until the title appears instead of failing at once.
        assertTrue(PlayStub.await { runCatching { rule.onNodeWithText("The CEO's Secret Bride").assertExists() }.isSuccess })
        return activity
    }

    @Test
    fun showsTheAlbumAndContinuePlayOpensTheDetail() {
        val activity = open(fromDetail = false)
        for (text in listOf("CEO", "Sweet", "Secret Identity", "Completed", "35 episodes · 1.5m plays",
                "A contract marriage turns real when a shy designer learns who her husband is.")) {
            rule.onNodeWithText(text).assertExists()
        }
        rule.onNodeWithText("Continue playing").performClick()
        // The player is started by its action rather than by class, and it gets the album id under
        // EPISODE_ID.
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals("smb.z.play.detail.detail.VideoDetailActivity", intent.action)
        assertEquals("101", intent.getStringExtra(VideoDetailActivity.EPISODE_ID))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun continuePlayOnlyClosesWhenOpenedFromTheDetail() {
        val activity = open(fromDetail = true)
        rule.onNodeWithText("Continue playing").performClick()
        // Opened from the player, the screen starts nothing and only finishes.
        assertNull(shadowOf(activity.application).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
