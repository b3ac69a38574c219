/*
 * Launches HomeActivity from the package's launch intent under Robolectric, with the stub's
 * version check set up in advance. launch resets the stub and seeds the latest version and force
 * flag. It also stores the privacy flag and checks that the launcher intent targets HomeActivity.
 * It keeps the controller so close can pause, stop and destroy the activity after each test.
 * settle pumps the main looper until a condition holds or time runs out. The tests cover tab
 * switching, the forced-update dialog and reloading a rebuilt page.
 */
package smb.z.home

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.RadioButton
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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
import smb.z.StubServer
import smb.z.base.mmkv.MMKVUtil
import smb.z.login.info.requestsTo
import smb.z.play.home.dialog.PrivacyDialog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * The empty rule sets no content of its own; it finds nodes in the Compose hierarchies the
     * activity creates, such as the update dialog.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var controller: ActivityController<HomeActivity>

    private fun launch(forceUpdate: Boolean): HomeActivity {
        StubServer.use()
        // A forced launch offers 1.2.0 with force true; otherwise the stub's latest is 1.0.0 and
        // not forced.
        StubServer.control("""{"reset": true, "version": {"latest": "${if (forceUpdate) "1.2.0" else "1.0.0"}", "force": $forceUpdate}}""")
        // The privacy flag is stored as true before setup, so the activity can already read it
        // while it is created.
        MMKVUtil.encodeBoolean(PrivacyDialog.KEY_PRIVACY, true)
        val app = ApplicationProvider.getApplicationContext<Context>()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        return controller.get()
    }

    /**
     * Runs at most 60 rounds of idle then 50 ms sleep, about three seconds. It returns right after
     * the idle in which done first holds. The default condition never holds, so a bare settle()
     * waits the full time.
     */
    private fun settle(done: () -> Boolean = { false }) {
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * The version dialog is looked up by its fragment tag; the result is null while no such dialog
     * is shown.
     */
    private fun dialog(activity: HomeActivity) = activity.supportFragmentManager.findFragmentByTag("VersionUpdateDialog")

    @After
    fun close() = controller.pause().stop().destroy().let { }

    @Test
    fun theAppStartsOnTheFeedAndEachButtonShowsItsTab() {
        val activity = launch(forceUpdate = false)
        val pager = activity.findViewById<ViewPager2>(R.id.homeViewPager)
        // Pages 0, 1 and 2 belong to the drama, theatre and me buttons.
        assertEquals(0, pager.currentItem)
        assertFalse("swiping is off", pager.isUserInputEnabled)
        activity.findViewById<RadioButton>(R.id.rbTheatre).performClick()
        assertEquals(1, pager.currentItem)
        activity.findViewById<RadioButton>(R.id.rbMe).performClick()
        assertEquals(2, pager.currentItem)
        activity.findViewById<RadioButton>(R.id.rbDrama).performClick()
        assertEquals(0, pager.currentItem)
        // The version check needs time to finish before the absence of the dialog means anything.
        settle()
        assertNull("no dialog without a forced update", dialog(activity))
    }

    @Test
    fun aForcedUpdateShowsTheDialogWhoseButtonsOpenTheStoreOrFinish() {
        val activity = launch(forceUpdate = true)
        // The test waits until the dialog fragment exists, then confirms it, which must start a
        // store view intent. It then cancels, which must finish the activity.
        settle { dialog(activity) != null }
        rule.onNodeWithText(activity.getString(R.string.auth_image_style_confirm)).performClick()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=smb.lokshort.video", store.dataString)
        rule.onNodeWithText(activity.getString(R.string.auth_image_style_cancel)).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTabThePagerBuildsAgainLoadsAgain() {
        val activity = launch(forceUpdate = false)
        // no cached pages: a page left is destroyed, and built again when shown
        (activity.findViewById<ViewPager2>(R.id.homeViewPager).getChildAt(0) as RecyclerView).setItemViewCacheSize(0)
        activity.findViewById<RadioButton>(R.id.rbTheatre).performClick()
        // Showing the theatre page for the first time requests index-list once. Moving to Me and
        // back rebuilds that page, so the count must reach exactly 2.
        settle { requestsTo("/v1/album/index-list") == 1 }
        activity.findViewById<RadioButton>(R.id.rbMe).performClick()
        settle()
        activity.findViewById<RadioButton>(R.id.rbTheatre).performClick()
        settle { requestsTo("/v1/album/index-list") == 2 }
        assertEquals(2, requestsTo("/v1/album/index-list"))
    }
}
