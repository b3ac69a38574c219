/*
 * Tests the episode list dialog over the episode player for album 102, opened as a guest with
 * TYPE_CLICK_LIST. open waits, moving the looper clock 50 ms a round, until the pager has its
 * adapter and the fragment tagged episodesDialog exists. Picking an episode moves the pager to
 * that episode's zero-based page. The album title in the dialog opens the introduction screen, and
 * an unpublished episode is refused with a toast.
 */
package smb.z.play.detail

import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.viewpager2.widget.ViewPager2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import smb.z.play.R

@RunWith(RobolectricTestRunner::class)
class EpisodesDialogTest {
    @get:Rule val rule = createEmptyComposeRule()

    @After
    fun closeActivities() = PlayStub.closeAll()

    private fun open(type: Int): Pair<VideoDetailActivity, ViewPager2> {
        PlayStub.signIn(member = false, diamonds = 0)
        val activity = PlayStub.startDetail(102, type)
        val pager = activity.findViewById<ViewPager2>(R.id.home_view_pager)
        // With a 50 ms step, the 300 rounds allow up to 15 s of looper time.
        assertTrue(PlayStub.await(50) { pager.adapter != null && activity.supportFragmentManager.findFragmentByTag("episodesDialog") != null })
        return activity to pager
    }

    @Test
    fun pickingAnEpisodeMovesThePagerAndTheTitleOpensTheIntroduction() {
        val (activity, pager) = open(VideoDetailActivity.TYPE_CLICK_LIST)
        rule.onNodeWithText("5").performClick()
        // Episode numbers start at 1 and pages at 0, so episode 5 is page 4.
        assertTrue(PlayStub.await { pager.currentItem == 4 })
        activity.findViewById<TextView>(R.id.play_video_list).performClick()
        // The play_video_list click shows the dialog again; isAdded, not just finding the tag,
        // shows it is attached.
        assertTrue(PlayStub.await { activity.supportFragmentManager.findFragmentByTag("episodesDialog")?.isAdded == true })
        rule.onNodeWithText("Reborn to Take It All Back").performClick()
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(EpisodeIntroductionActivity::class.java.name, intent.component!!.className)
        // The extras are read by their literal keys, albumId and isFromVideoDetail.
        assertEquals("102", intent.getStringExtra("albumId"))
        assertTrue(intent.getBooleanExtra("isFromVideoDetail", false))
    }

    @Test
    fun anUnpublishedEpisodeIsRefusedWithItsToast() {
        val (_, pager) = open(VideoDetailActivity.TYPE_CLICK_LIST)
        // The 31 - 32 group has to be selected before episode 32 can be tapped.
        rule.onNodeWithText("31 - 32").performClick()
        rule.onNodeWithText("32").performClick()
        assertEquals("Coming soon", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text.toString())
        // The pager stays on page 0, so the refused episode is not played.
        assertEquals(0, pager.currentItem)
    }
}
