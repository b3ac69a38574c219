package smb.z.play.detail

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import smb.z.StubServer
import smb.z.base.data.AppToken
import smb.z.base.data.UserInfoDataStore
import smb.z.base.http.api.BaseViewModel
import smb.z.play.video.PlayerViewHelper

/** Sign-in and requests against the stub server, and the wait for the main looper, for the player tests. */
object PlayStub {
    /** Resets the stub server and signs in as its demo user (or as a guest), with [diamonds] on the server and in the store. */
    fun signIn(member: Boolean, diamonds: Int): String {
        StubServer.use()
        StubServer.control("""{"reset": true}""")
        if (member) {
            // The form sends a fixed password hash, as the app sends hashed passwords; the login
            // token comes back under data.
            val token = post("/v1/member/login", "", "email" to "demo@mail.example", "password" to "fd237cc337fda1c9ba2a8b8fd2b79d2d")
                .getJSONObject("data").getString("token")
            AppToken.setUserToken(token, true)
        } else runBlocking { BaseViewModel().guestLogin() }
        // Sets the balance on the server for whichever token is now current, member or guest.
        StubServer.control("""{"diamonds": {"user": "${AppToken.userToken}", "value": $diamonds}}""")
        // Written off the main thread while its looper runs: a store update that an open screen has
        // begun runs its transform there, and blocking the looper would leave both waiting.
        val write = CoroutineScope(Dispatchers.IO).launch {
            UserInfoDataStore.setDiamondCount(ApplicationProvider.getApplicationContext(), diamonds)
        }
        // await runs the main looper while waiting, which lets a store update waiting on it
        // finish.
        await { write.isCompleted }
        return AppToken.userToken
    }

    /**
     * Values are URL-encoded but keys are not, so keys must be URL-safe. A status of 400 or more
     * makes inputStream throw.
     */
    fun post(path: String, token: String, vararg form: Pair<String, Any>): JSONObject {
        val connection = URL(StubServer.url + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Token", token)
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.outputStream.use { out ->
            out.write(form.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }.toByteArray())
        }
        return JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
    }

    /** The signed-in user on the stub server. */
    fun user(): JSONObject {
        val state = StubServer.state()
        // Throws JSONException if the current token is unknown to the stub server.
        return state.getJSONObject("users").getJSONObject(state.getJSONObject("tokens").get(AppToken.userToken).toString())
    }

    /** The screens a test started; a recreated one is its controller's new activity. */
    val started = mutableListOf<ActivityController<out Activity>>()

    /** Starts the episode player as ActivityManager.goVideoDetail does. */
    fun startDetail(albumId: Int, type: Int = 0): VideoDetailActivity = start(VideoDetailActivity::class.java,
        Intent().putExtra(VideoDetailActivity.EPISODE_ID, albumId.toString()).putExtra(VideoDetailActivity.TYPE, type))

    /**
     * The controller is recorded before setup, so an activity whose setup throws is still closed.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent): T {
        newPlayer()
        return Robolectric.buildActivity(type, intent).also { started += it }.setup().get()
    }

    /**
     * Kept across tests because the lazy drops its initializer once it has a value; the first one
     * read is put back each time.
     */
    private var buildPlayer: Any? = null

    /**
     * The app keeps one ExoPlayer for the process (PlayerViewHelper's lazy). Robolectric empties every
     * looper's queue between tests, which stalls a player an earlier test started, so each test has the
     * lazy build a new one with the app's own initializer.
     */
    private fun newPlayer() {
        // Kotlin stores a delegated property's Lazy in a field named after the property plus
        // $delegate.
        val lazy = PlayerViewHelper::class.java.getDeclaredField("_player\$delegate").apply { isAccessible = true }
            .get(PlayerViewHelper) as Lazy<*>
        val initializer = lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }
        buildPlayer = buildPlayer ?: initializer.get(lazy)
        // The old player is released before the lazy forgets it.
        if (lazy.isInitialized()) (lazy.value as ExoPlayer).release()
        initializer.set(lazy, buildPlayer)
        // Setting _value back to UNINITIALIZED_VALUE makes the next access run the initializer
        // again.
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            .set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
    }

    /**
     * Destroys the activities a test started (the player is one for the whole process, like its
     * listeners), then lets the work they leave on the main looper finish: Robolectric empties it after
     * the test, and a DataStore update whose transform waits there would stall the store for later tests.
     */
    fun closeAll() {
        close(started)
        started.clear()
    }

    fun close(activities: List<ActivityController<*>>) {
        // pause, stop, destroy in lifecycle order; activities already destroyed are skipped.
        activities.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Ten rounds with 50 ms sleeps give background work time to post back to the looper.
        repeat(10) {
            runCatching { shadowOf(Looper.getMainLooper()).idle() }  // what closed screens still run is not under test
            Thread.sleep(50)
        }
    }

    /** Runs the main looper (moving its clock on by [stepMs] each time) until [done] holds (or 300 rounds pass). */
    fun await(stepMs: Long = 0, done: () -> Boolean): Boolean {
        // At least 300 × 30 ms of real time; with a step the looper clock moves 300 × stepMs.
        // done() is checked once more at the end.
        repeat(300) {
            if (stepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            else shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(30)
        }
        return done()
    }
}
