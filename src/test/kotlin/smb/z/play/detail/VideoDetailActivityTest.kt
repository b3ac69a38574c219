/*
 * Runs the episode player screen with the app's ExoPlayer against the stub server's albums and
 * media. Each test signs in through PlayStub, which resets the stub, can post a play record that
 * picks the starting episode, and starts VideoDetailActivity. ready polls until the current media
 * URI ends with an episode's path and playback is ready; play moves the looper clock on in real
 * steps. The tests cover moving to the next episode, play records, unlocking with diamonds, the
 * unlock panel and recharge dialog, the screen rebuilt after a login, and recovery from failed
 * requests.
 */
package smb.z.play.detail

import android.os.Looper
import android.view.View
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import java.time.Duration
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import smb.z.StubServer
import smb.z.base.application.AppEvent
import smb.z.base.application.AppFlowEvent
import smb.z.base.data.UserInfoDataStore
import smb.z.login.info.requestsTo
import smb.z.play.R
import smb.z.play.detail.dialog.SkuDialog
import smb.z.play.video.PlayerViewHelper

@RunWith(RobolectricTestRunner::class)
class VideoDetailActivityTest {
    /**
     * A getter, so each read returns the player that PlayStub rebuilt for this test.
     */
    private val player get() = PlayerViewHelper.getExoPlayer()
    /**
     * A null URI prints as "null", so endsWith checks simply fail until a media item is set.
     */
    private fun url() = player.currentMediaItem?.localConfiguration?.uri.toString()
    /**
     * PlayStub.await with no step only idles the looper; the player's loading is waited for in
     * real time by its sleeps.
     */
    private fun ready(path: String) = PlayStub.await { url().endsWith(path) && player.playbackState == Player.STATE_READY }

    /** Lets [seconds] of playback pass, a tenth of a second at a time. */
    private fun play(seconds: Int) = repeat(seconds * 10) {
        // play(2) is 20 rounds, which is 2000 ms of looper time and at least 400 ms of real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    @After
    fun closeActivities() = PlayStub.closeAll()

    /**
     * Records are keyed album:episode, for example 105:2 for album 105's second episode.
     */
    private fun record(key: String) = PlayStub.user().getJSONObject("records").getJSONObject(key)

    @Test
    fun playsThePlayNodeEpisodeAndMovesToTheNextAtItsEnd() {
        val token = PlayStub.signIn(member = false, diamonds = 0)
        // The record at episode 3 makes the player open there, which is page 2.
        PlayStub.post("/v1/album/add-play-log", token, "album_id" to 101, "serial_number" to 3,
            "play_progress_time" to 1, "video_duration" to 2)
        val pager = PlayStub.startDetail(101).findViewById<ViewPager2>(R.id.home_view_pager)
        assertTrue(ready("/media/video/101/3.mp4"))
        // Album 101 has 35 episodes, one page each.
        assertEquals(35, pager.adapter!!.itemCount)
        assertEquals(2, pager.currentItem)
        // The stub episodes are 2 s long (video_duration 2), so 2 s of looper time carry playback
        // to the end and on to episode 4.
        play(2)
        assertTrue(ready("/media/video/101/4.mp4"))
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun playRecordsOfTheFinishedEpisodesReachTheStubServer() {
        PlayStub.signIn(member = false, diamonds = 0)
        PlayStub.startDetail(105)
        assertTrue(ready("/media/video/105/1.mp4"))
        // Five seconds cover the 2 s episodes 1 and 2, so each has a record of 2 out of 2.
        play(5)
        for (key in listOf("105:1", "105:2")) {
            assertEquals(2, record(key).getInt("play_progress_time"))
            assertEquals(2, record(key).getInt("video_duration"))
        }
    }

    @Test
    fun aLockedEpisodeUnlocksWhenTheDiamondsCoverItsPrice() {
        // Episode 11 is priced at 20 diamonds (the panel shows Diamonds 20 below), so the 100 on
        // the server become 80 after unlocking.
        val token = PlayStub.signIn(member = true, diamonds = 100)
        PlayStub.post("/v1/album/add-play-log", token, "album_id" to 101, "serial_number" to 11,
            "play_progress_time" to 0, "video_duration" to 2)
        val pager = PlayStub.startDetail(101).findViewById<ViewPager2>(R.id.home_view_pager)
        assertTrue(ready("/media/video/101/11.mp4"))
        assertEquals(10, pager.currentItem)
        assertEquals(80, PlayStub.user().getInt("diamonds"))
        assertTrue(PlayStub.await {
            // The local store is polled rather than read once, since it catches up after the
            // server balance.
            UserInfoDataStore.getDiamondCountSynchronous(ApplicationProvider.getApplicationContext()) == 80 })
    }

    /** Signs in with album 101's play record at its locked episode 11. */
    private fun signInAtLockedEpisode(member: Boolean, diamonds: Int) {
        val token = PlayStub.signIn(member, diamonds)
        PlayStub.post("/v1/album/add-play-log", token, "album_id" to 101, "serial_number" to 11,
            "play_progress_time" to 0, "video_duration" to 2)
    }

    private fun openLockedEpisode(member: Boolean, diamonds: Int): VideoDetailActivity {
        signInAtLockedEpisode(member, diamonds)
        return PlayStub.startDetail(101)
    }

    /**
     * This returns null until the pager has a VideoViewAdapter with a bound holder at that
     * position, so waits built on it keep polling instead of throwing.
     */
    private fun holder(activity: VideoDetailActivity, position: Int) =
        (activity.findViewById<ViewPager2>(R.id.home_view_pager).adapter as? VideoViewAdapter)?.getVideoHolder(position)

    /** Waits for the player to reach locked episode 11 and price it (the panel's price is set when it is shown). */
    private fun unlockPanelShown(activity: VideoDetailActivity) =
        PlayStub.await { holder(activity, 10)?.playUnlockDiamondCost?.text.toString() == "Diamonds 20" }

    @Test
    fun withTooFewDiamondsTheUnlockPanelAndRechargeShowAndAGuestIsSentToLogin() {
        // A guest with 0 diamonds cannot pay the 20 for episode 11, so the panel shows and the
        // recharge dialog opens by itself.
        val activity = openLockedEpisode(member = false, diamonds = 0)
        assertTrue(unlockPanelShown(activity))
        assertEquals(View.VISIBLE, holder(activity, 10)!!.playUnlockPanel.visibility)
        assertTrue(PlayStub.await { activity.supportFragmentManager.findFragmentByTag("skuDialog")?.isAdded == true })
        // As a guest, the unlock button starts the login screen by action.
        holder(activity, 10)!!.playUnlockBtn.performClick()
        assertEquals("smb.z.login.info.LoginInfoActivity", shadowOf(activity.application).nextStartedActivity.action)
    }

    @Test
    fun afterALoginFromThePlayerTheRecreatedScreenHoldsOnePlayerAndOneRechargeDialog() {
        val first = openLockedEpisode(member = false, diamonds = 0)
        assertTrue(unlockPanelShown(first))
        // The stub is reset and a member with a record at episode 11 signs in before the login
        // event reaches the open screen.
        signInAtLockedEpisode(member = true, diamonds = 0)
        // After the login event the screen is recreated; the last controller in PlayStub.started
        // then holds the new activity, and current reads it on each call.
        AppFlowEvent.emitEvent(MainScope(), AppEvent.LoginSuccessful)
        val current = { PlayStub.started.last().get() as VideoDetailActivity }
        assertTrue(PlayStub.await { current() !== first })
        val fragments = current().supportFragmentManager
        // There is exactly one player fragment here and, below, one SkuDialog, so the recreated
        // screen holds no second copy next to restored ones.
        assertEquals(1, fragments.fragments.count { it is VideoDetailFragment })
        assertTrue(unlockPanelShown(current()))
        // Since signInAtLockedEpisode reset the stub, one episodes request here is the reload for
        // the member.
        assertTrue("the album reloads for the member", PlayStub.await { requestsTo("/v1/album/episodes") == 1 })
        assertTrue(PlayStub.await { fragments.findFragmentByTag("skuDialog")?.isAdded == true })
        assertEquals(1, fragments.fragments.count { it is SkuDialog })
    }

    /**
     * Each path gets its own control request that makes it answer HTTP 500.
     */
    private fun failOnce(vararg paths: String) =
        paths.forEach { StubServer.control("""{"fail": {"path": "$it", "http_status": 500}}""") }

    @Test
    fun failedUserSkuAndUnlockRequestsLeaveThePlayerWorking() {
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Under Robolectric the main looper runs on the test thread, so exceptions thrown from
        // posted work land in this handler and are collected instead of ending the test.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            signInAtLockedEpisode(member = true, diamonds = 100)
            failOnce("/v1/member/get-my-info", "/v1/payment/sku-list", "/v1/payment/unlock-drama")
            PlayStub.startDetail(101)
            // The unlock request is still made after the failed user and SKU requests, and a
            // second of playback then gives any late crash a chance to surface.
            assertTrue(PlayStub.await { requestsTo("/v1/payment/unlock-drama") == 1 })
            play(1)
        } finally {
            // The old handler is put back before the assertion, so it is never left replaced for
            // later tests.
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aFailedAlbumLoadShowsTheRetryViewAndRetryLoadsIt() {
        PlayStub.signIn(member = false, diamonds = 0)
        failOnce("/v1/album/episodes")
        val activity = PlayStub.startDetail(105)
        // The failed episodes request shows play_error_refresh; clicking play_error_retry loads
        // the album again, and episode 1 then plays.
        assertTrue(PlayStub.await { activity.findViewById<View>(R.id.play_error_refresh).visibility == View.VISIBLE })
        activity.findViewById<View>(R.id.play_error_retry).performClick()
        assertTrue(ready("/media/video/105/1.mp4"))
    }
}
