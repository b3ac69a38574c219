/*
 * Tests the recommended-album feed, RecommendAlbumFragment, hosted in a bare FragmentActivity
 * against the stub server. open resets the stub and applies an optional control request. It then
 * posts play records as a guest, stores the privacy flag in MMKV, and commits the fragment. The
 * tests act on the pager's RecommendAlbumVideoAdapter and its holders, and they read the player,
 * started intents, toasts and the stub's state. await and pass move the main looper's clock on in
 * fixed steps, with short real sleeps so work on other threads can post its results.
 */
package smb.z.play.home

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.viewpager2.widget.ViewPager2
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import smb.z.StubServer
import smb.z.base.application.AppEvent
import smb.z.base.application.AppFlowEvent
import smb.z.base.data.AppToken
import smb.z.base.http.api.BaseViewModel
import smb.z.base.mmkv.MMKVUtil
import smb.z.play.R
import smb.z.play.detail.EpisodeIntroductionActivity
import smb.z.play.detail.VideoDetailActivity
import smb.z.play.home.dialog.PrivacyDialog
import smb.z.webview.WebViewActivity

@RunWith(RobolectricTestRunner::class)
class RecommendAlbumFragmentTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * open sets this and close uses it, so every test has to call open first, or close throws on
     * the uninitialized lateinit.
     */
    private lateinit var controller: ActivityController<FragmentActivity>
    private lateinit var pager: ViewPager2
    /**
     * These are getters, so the adapter, the player and the holders always come from the current
     * pager; aRecreatedViewPlaysInItsOwnPager reassigns pager.
     */
    private val adapter get() = pager.adapter as RecommendAlbumVideoAdapter
    private val player get() = adapter.player
    /**
     * The !! fails the test if the holder is not bound yet, so waits call getVideoHolder directly
     * instead.
     */
    private fun holder(position: Int = 0) = adapter.getVideoHolder(position)!!
    private fun url() = player.currentMediaItem?.localConfiguration?.uri.toString()
    private fun playing(path: String) =
        await { pager.adapter != null && url().endsWith(path) && player.playbackState == Player.STATE_READY }

    /** Opens the feed as page 0 of the home pager, with the terms agreed to or not, after the given play logs and stub control. */
    private fun open(agreed: Boolean = true, vararg logs: Pair<Int, Int>, control: String? = null): FragmentActivity {
        StubServer.use()
        StubServer.control("""{"reset": true}""")
        // The control is applied after the reset and before the activity exists, so the feed's
        // first requests already meet it.
        control?.let { StubServer.control(it) }
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        if (logs.isNotEmpty()) {  // as the guest the feed logs in as
            runBlocking { BaseViewModel().guestLogin() }
            logs.forEach { (album, episode) -> log(album, episode) }
        }
        // Without this flag the privacy dialog shows and the feed prepares its first video without
        // playing it.
        if (agreed) MMKVUtil.encodeBoolean(PrivacyDialog.KEY_PRIVACY, true)
        // commitNow creates the fragment's view at once, so the pager can be looked up on the next
        // line.
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, RecommendAlbumFragment.newInstance()).commitNow()
        pager = controller.get().findViewById(R.id.home_view_pager)
        return controller.get()
    }

    private fun log(album: Int, episode: Int) {
        // Setting doOutput makes HttpURLConnection send a POST; opening the input stream completes
        // the request, and the body is closed unread.
        val connection = URL(StubServer.url + "/v1/album/add-play-log").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.setRequestProperty("Token", AppToken.userToken)
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { it.write("album_id=$album&serial_number=$episode&play_progress_time=1&video_duration=2".toByteArray()) }
        connection.inputStream.close()
    }

    /** Runs the main looper [stepMs] at a time until [done] holds. */
    private fun await(stepMs: Long = 16, done: () -> Boolean): Boolean {
        // 300 rounds of 16 ms allow up to 4.8 s of looper time.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** Lets [ms] of the main looper's time pass. */
    private fun pass(ms: Long) = repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    /**
     * Each call takes the next intent off the shadow's queue, so calls in a row return the starts
     * in order.
     */
    private fun started(): Intent? = shadowOf(controller.get().application).nextStartedActivity

    /**
     * Down and up use the same timestamp at (10, 10); a DOWN followed by looper time before the UP
     * is what the speed check below relies on.
     */
    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10f, 10f, 0))

    /**
     * This uses the same token-to-user lookup as the other tests, but optJSONObject returns null
     * while no record exists for the key.
     */
    private fun record(key: String) = StubServer.state().run {
        getJSONObject("users").getJSONObject(getJSONObject("tokens").get(AppToken.userToken).toString())
    }.getJSONObject("records").optJSONObject(key)

    @After
    fun close() {
        // The activity is only destroyed if it is still alive.
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
    }

    @Test
    fun theFeedPlaysTheStubsAlbumsASwipePlaysTheNextAndItsEndOpensTheDetail() {
        open()
        assertTrue(playing("/media/video/101/1.mp4"))
        // The stub's recommend list gives 7 albums, one page each.
        assertEquals(7, adapter.itemCount)
        assertEquals("The CEO's Secret Bride", holder().playVideoTitle.text.toString())
        assertEquals("Watch all 35 episodes", holder().playWatchTheFull.text.toString())
        assertTrue(player.playWhenReady)
        // The seek bar's max is the video length in ms, which is 2000 for the 2 s video.
        assertTrue(await { holder().playSeekBar.max == 2000 && holder().playSeekBar.progress > 0 })
        pager.currentItem = 1
        assertTrue(playing("/media/video/102/1.mp4"))
        // 2.5 s of looper time runs past the end of album 102's 2 s video; the end starts the
        // detail screen with event_type 1.
        pass(2500)
        val end = started()!!
        assertEquals(VideoDetailActivity::class.java.name, end.component!!.className)
        assertEquals("102", end.getStringExtra("episode_id"))
        assertEquals(1, end.getIntExtra("event_type", 0))
    }

    @Test
    fun tapPausesAndResumesLongPressPlaysTwiceAsFastAndTheSeekBarSeeks() {
        open()
        assertTrue(playing("/media/video/101/1.mp4"))
        val playerView = holder().homePlayerViewFrameLayout.findViewById<PlayerView>(R.id.recommend_player_view)
        touch(playerView, MotionEvent.ACTION_DOWN); touch(playerView, MotionEvent.ACTION_UP)
        assertTrue(await { !player.playWhenReady })
        assertEquals(View.VISIBLE, holder().videoPlayBtn.visibility)
        touch(playerView, MotionEvent.ACTION_DOWN); touch(playerView, MotionEvent.ACTION_UP)
        assertTrue(await { player.isPlaying })
        assertEquals(View.GONE, holder().videoPlayBtn.visibility)

        touch(playerView, MotionEvent.ACTION_DOWN)
        // Holding the press doubles the speed, and releasing it sets the speed back to 1x.
        assertTrue(await { player.playbackParameters.speed == 2f })
        touch(playerView, MotionEvent.ACTION_UP)
        assertTrue(await { player.playbackParameters.speed == 1f })

        // Playback is paused first so the check can show that releasing the seek bar resumes it.
        player.pause()
        val seekBar = holder().playSeekBar
        val listener = shadowOf(seekBar).onSeekBarChangeListener
        listener.onStartTrackingTouch(seekBar)
        // 1500 of 2000 ms reads 00:01 / 00:02, so the time line drops the fraction of a second
        // while the bar is being dragged.
        seekBar.progress = 1500
        assertEquals("00:01 / 00:02", holder().playTimeLine.text.toString())
        listener.onStopTrackingTouch(seekBar)
        // Releasing the seek bar seeks to its progress and plays.
        assertTrue(await { player.isPlaying && player.currentPosition >= 1500 })
    }

    @Test
    fun aPlayRecordOfTheCurrentAlbumAndEpisodeReachesTheStubServer() {
        open()
        // t0 comes before the wait for playback, so the time the wait took is subtracted from the
        // 4 s; a 1200 ms wait, for example, leaves pass(2800).
        val t0 = SystemClock.uptimeMillis()
        assertTrue(playing("/media/video/101/1.mp4"))
        // the record goes out every 5 s while the video plays: play the 2 s video again just before then
        pass(4000 - (SystemClock.uptimeMillis() - t0))
        val seekBar = holder().playSeekBar
        shadowOf(seekBar).onSeekBarChangeListener.run { onStartTrackingTouch(seekBar); seekBar.progress = 0; onStopTrackingTouch(seekBar) }
        // No record exists yet, so the one awaited next is the timed send.
        assertNull(record("101:1"))
        assertTrue(await { record("101:1") != null })
        assertEquals(1, record("101:1")!!.getInt("play_progress_time"))
        assertEquals(2, record("101:1")!!.getInt("video_duration"))
    }

    @Test
    fun aForcedUpdateStopsPlayback() {
        open()
        assertTrue(playing("/media/video/101/1.mp4"))
        // The forced update pauses playback and clears the adapter's autoStartPlay.
        AppFlowEvent.emitEvent(controller.get().lifecycleScope, AppEvent.AppForceUpdate)
        assertTrue(await { !player.playWhenReady })
        assertFalse(adapter.autoStartPlay)
    }

    @Test
    fun anExpiredLoginLeadsToAGuestLoginAndASecondLoad() {
        // The first recommend request fails with the code and message given in the control.
        open(control = """{"fail": {"path": "/v1/album/get-recommend-album", "code": 10048, "message": "expired"}}""")
        assertTrue(await { pager.adapter?.itemCount == 7 })
        val paths = StubServer.state().getJSONArray("requests").let { r -> (0 until r.length()).map { r.getJSONObject(it).getString("path") } }
        // Filtering keeps only the guest-login and recommend paths, and they must come in the
        // order login, load, login, load.
        assertEquals(listOf("/v1/member/guest-login", "/v1/album/get-recommend-album").let { it + it }, paths.filter { "guest" in it || "recommend" in it })
    }

    @Test
    fun playbackErrorShowsAToastAndARefreshThatPlaysAgain() {
        // The guest's record at album 101 episode 7 makes the feed start there; that media answers
        // 500 four times, which brings up the error view before the refresh.
        open(true, 101 to 7, control = """{"fail": {"path": "/media/video/101/7.mp4", "http_status": 500, "times": 4}}""")
        assertTrue(await { pager.adapter != null && adapter.getVideoHolder(0)?.playErrorRefresh?.visibility == View.VISIBLE })
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message)
        assertEquals("Network error, please try again", toast.text.toString())
        holder().playRefreshTv.performClick()
        // The error view hides as soon as it is clicked, before playback is ready again.
        assertEquals(View.GONE, holder().playErrorRefresh.visibility)
        assertTrue(playing("/media/video/101/7.mp4"))
        // The record applies only to album 101, so page 1's album still starts at episode 1.
        assertEquals("the next album keeps its own episode", "Episode 1", holder(1).playVideoEpisode.text.toString())
    }

    @Test
    fun aRecreatedViewPlaysInItsOwnPager() {
        val fragments = open().supportFragmentManager
        assertTrue(playing("/media/video/101/1.mp4"))
        val fragment = fragments.fragments.single { it is RecommendAlbumFragment }
        // Detaching and attaching again destroys and recreates the fragment's view, so a new pager
        // and adapter replace the old ones while the fragment stays.
        fragments.beginTransaction().detach(fragment).commitNow()
        fragments.beginTransaction().attach(fragment).commitNow()
        pager = controller.get().findViewById(R.id.home_view_pager)
        assertTrue(playing("/media/video/101/1.mp4"))
        // A single child in the holder's frame shows the player view was added to the new holder
        // once.
        assertTrue(await { holder().homePlayerViewFrameLayout.childCount == 1 })
    }

    @Test
    fun shareWatchFullListTitleAndHistoryContinueStartTheirScreens() {
        // The record for album 103 episode 2 makes the history banner show that album while page 0
        // plays album 101.
        open(true, 103 to 2)
        assertTrue(await { pager.adapter != null && adapter.getVideoHolder(0) != null })
        val history = holder().recommendHistoryLayout
        assertEquals(View.VISIBLE, history.visibility)
        assertEquals("Moonlit Sorceress", holder().playHistoryVideoTitle.text.toString())
        assertEquals("Episode 2", holder().playHistoryVideoEpisode.text.toString())

        holder().playVideoShare.performClick()
        // The share intent is read from EXTRA_INTENT of the started intent; its text has to match
        // a player link whose last segment uses only letters, digits, +, / and =.
        val share = started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.matches(Regex("https://www.videoapp.example/player/[A-Za-z0-9+/=]+")))
        holder().playWatchTheFull.performClick()
        // Watch all sends no event_type, the list button sends 2, and the end of a video sent 1 in
        // the first test.
        started()!!.run { assertEquals("101", getStringExtra("episode_id")); assertFalse(hasExtra("event_type")) }
        holder().playVideoList.performClick()
        started()!!.run { assertEquals("101", getStringExtra("episode_id")); assertEquals(2, getIntExtra("event_type", 0)) }
        holder().playVideoTitle.performClick()
        started()!!.run { assertEquals(EpisodeIntroductionActivity::class.java.name, component!!.className); assertEquals("101", getStringExtra("albumId")) }
        holder().playHistoryVideoContinue.performClick()
        // Continue opens the player at history album 103 and hides the banner.
        started()!!.run { assertEquals(VideoDetailActivity::class.java.name, component!!.className); assertEquals("103", getStringExtra("episode_id")) }
        assertEquals(View.GONE, history.visibility)
    }

    @Test
    fun theHistoryBannerHidesAfterThreeSeconds() {
        open(true, 103 to 2)
        assertTrue(await { pager.adapter != null && adapter.getVideoHolder(0) != null })
        assertEquals(View.VISIBLE, holder().recommendHistoryLayout.visibility)
        // 3100 ms is just past the banner's 3 s.
        pass(3100)
        assertEquals(View.GONE, holder().recommendHistoryLayout.visibility)
    }

    @Test
    fun agreeingToThePrivacyTermsStoresItShowsTheTipAndStartsTheFeed() {
        val activity = open(agreed = false)
        // Without agreement the player still prepares the first video but does not play it.
        assertTrue(await { pager.adapter != null && player.playbackState == Player.STATE_READY })
        assertFalse(player.playWhenReady)
        rule.onNodeWithText("Agree").performClick()
        // Agree stores the flag under KEY_PRIVACY, then playback starts and tv_tips shows.
        assertTrue(MMKVUtil.decodeBoolean(PrivacyDialog.KEY_PRIVACY))
        assertTrue(await { player.isPlaying })
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.tv_tips).visibility)
    }

    @Test
    fun decliningThePrivacyTermsFinishesAndTheirTextOpensTheTermsPage() {
        val activity = open(agreed = false)
        // The terms link is matched as a substring of the dialog's text.
        rule.onNodeWithText("Terms and Conditions", substring = true).performClick()
        started()!!.run {
            assertEquals(WebViewActivity::class.java.name, component!!.className)
            // The terms open in WebViewActivity with a url extra that ends in the terms path.
            assertTrue(getStringExtra("url")!!.endsWith("/terms-conditions/"))
        }
        rule.onNodeWithText("Disagree").performClick()
        // Disagree finishes the host activity.
        assertTrue(activity.isFinishing)
    }
}
