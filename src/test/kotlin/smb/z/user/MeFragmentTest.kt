/*
 * Robolectric tests of the me tab hosted in BaseAppCompatActivity. Each test resets app state with
 * freshStart, shapes the stub server's member or version answer, opens MeFragment and drives its
 * Compose content. It then checks the intents the rows start and the requests the stub recorded.
 * started keeps every controller so close can hand them to PlayStub.close, and the Coil loader is
 * rebuilt before each test. Intents are taken one at a time off the activity's shadow, so each
 * click pairs with the next started intent.
 */
package smb.z.user

import android.content.Intent
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.fragment.app.DialogFragment
import androidx.test.espresso.Espresso
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import smb.z.StubServer
import smb.z.base.activity.BaseAppCompatActivity
import smb.z.base.data.AppToken
import smb.z.base.language.LanguageUtils
import smb.z.base.util.ActivityManager
import smb.z.login.info.freshStart
import smb.z.login.info.requestsTo
import smb.z.login.info.waitFor
import smb.z.login.info.waitForText
import smb.z.play.detail.PlayStub

@RunWith(RobolectricTestRunner::class)
class MeFragmentTest {
    @get:Rule val rule = createEmptyComposeRule()

    /** The me tab as the home pager makes it (MeFragment()), in an activity of the app's base. */
    private val started = mutableListOf<ActivityController<BaseAppCompatActivity>>()

    /**
     * The controller is added to started before the fragment is committed, so teardown sees it
     * even if the commit fails.
     */
    private fun open(): BaseAppCompatActivity = Robolectric.buildActivity(BaseAppCompatActivity::class.java).setup()
        .also { started += it }.get().also {
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, MeFragment()).commitNow()
        }

    /** Coil's loader is a singleton of the JVM: one of this test's Android environment, no disk cache of an earlier one. */
    @Before
    fun images() = coil.Coil.setImageLoader(coil.ImageLoader.Builder(RuntimeEnvironment.getApplication()).diskCache(null).build())

    /**
     * Rows lower in the tab may be off screen, so each one is scrolled into view before it is
     * clicked.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * waitForIdle lets the click's effects settle first; each call consumes one intent from the
     * shadow's queue, in the order the intents were started.
     */
    private fun started(activity: BaseAppCompatActivity): Intent {
        rule.waitForIdle()
        return shadowOf(activity).nextStartedActivity
    }

    /** English again; the screens closed and what they leave on the main looper (a DataStore update) run out. */
    @After
    fun close() {
        // The language test saves Traditional Chinese and later tests match English text, so
        // English is saved again after every test.
        LanguageUtils.saveLocaleInfo(Locale.ENGLISH)
        PlayStub.close(started)
    }

    @Test
    fun anExpiredLoginBecomesAGuestWhoCanGoToLogin() {
        freshStart()
        // A token the stub never issued; the counts below pin exactly one guest-login call and two
        // get-my-info calls, so both an extra retry and a missing reload fail the test.
        AppToken.setUserToken("stale-token")
        val activity = open()
        rule.waitFor { rule.onAllNodes(hasText("Guest", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Log in to keep your diamonds and history").assertExists()
        assertEquals(1, requestsTo("/v1/member/guest-login"))
        assertEquals(2, requestsTo("/v1/member/get-my-info"))
        click("Log in now")
        assertEquals("smb.z.login.info.LoginInfoActivity", started(activity).action)
    }

    @Test
    fun theMemberSeesNameDiamondsAndLastWatchedAlbumAndEachRowOpensItsScreen() {
        freshStart()
        // Albums 105 then 103 are logged, oldest first, so 103 is the last watched: its title is
        // shown, and clicking it carries episode id 103.
        UserStub.signInDemo(105, 103)
        val activity = open()
        rule.waitForText("Moonlit Sorceress")
        rule.onNodeWithText("DemoUser").assertExists()
        // 100 is signInDemo's default diamond count.
        rule.onNodeWithText("100").assertExists()
        click("Moonlit Sorceress")
        started(activity).let { assertEquals("smb.z.play.detail.detail.VideoDetailActivity" to "103", it.action to it.getStringExtra("episode_id")) }
        click("History")
        assertEquals("smb.z.user.history.HistoryActivity", started(activity).component!!.className)
        click("Terms and Conditions")
        // substringAfter(".example") drops the stub's host, so only the page path is compared.
        assertEquals("/terms-conditions/", started(activity).getStringExtra("url")!!.substringAfter(".example"))
        click("About Us")
        assertEquals("/about-us/", started(activity).getStringExtra("url")!!.substringAfter(".example"))
        click("Feedback")
        assertEquals("com.ellerix.feedback.ui.feedback.FeedbackActivity", started(activity).component!!.className)
        click("Language")
        // The Language row opens the list of choices, which includes the Traditional Chinese
        // entry; pressBack closes it before the next row is clicked.
        rule.onNodeWithText("繁体中文").assertExists()
        Espresso.pressBack()

        // recharge: the diamond dialog, and the user reloaded a while after it closes
        click("Recharge")
        rule.waitForText("Recharge diamonds")
        // get-my-info is counted before the dismiss, so the final wait proves that a new request
        // came after the dialog closed.
        val loads = requestsTo("/v1/member/get-my-info")
        val dialog = activity.supportFragmentManager.findFragmentByTag("SkuDialog") as DialogFragment
        dialog.dismiss()
        // Moves the main looper's clock forward three seconds so that a reload delayed after the
        // dismiss can run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        rule.waitFor { requestsTo("/v1/member/get-my-info") > loads }
    }

    @Test
    fun choosingALanguageSavesItAndRecreatesTheActivitiesInIt() {
        freshStart()
        UserStub.signInDemo()
        val activity = open()
        rule.waitForText("DemoUser")
        click("Language")
        // English is already current, so picking it must leave the same activity on top; the
        // one-second idle gives a posted recreate time to happen.
        rule.onNode(hasText("English") and hasContentDescription("language")).performClick()
        rule.waitForIdle()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("the current language recreates nothing", activity, ActivityManager.topActivity)

        click("Language")
        // Choosing 繁体中文 must replace the top activity. The saved locale's lang then becomes zh,
        // the new activity's first locale is Traditional Chinese, and the next get-my-info request
        // sends language TC.
        click("繁体中文")
        rule.waitFor { ActivityManager.topActivity !== activity }
        assertEquals("zh", LanguageUtils.getCurrentLocaleInfo().lang)
        assertEquals(Locale.TRADITIONAL_CHINESE, ActivityManager.topActivity.resources.configuration.locales[0])
        rule.waitFor { UserStub.lastRequest("/v1/member/get-my-info").getString("language") == "TC" }
    }

    @Test
    fun theVersionRowShowsTheLatestVersionDialogWhenThereIsNoNewerOne() {
        freshStart()
        open()
        // The version check runs when the tab opens; waiting for exactly one request makes the
        // dialog reflect that answer.
        rule.waitFor { requestsTo("/v1/app-version/get-latest-version") == 1 }
        click("Version")
        rule.onNodeWithText("You are using the latest version").assertExists()
    }

    @Test
    fun theVersionRowShowsTheUpdateDialogWhenTheStubHasANewerVersion() {
        freshStart()
        // The stub reports 1.1.0 as the latest version. The update dialog must show, and Update
        // must start a market intent aimed at the store package.
        StubServer.control("""{"version": {"latest": "1.1.0"}}""")
        val activity = open()
        rule.waitFor { requestsTo("/v1/app-version/get-latest-version") == 1 }
        rule.waitForIdle()
        click("Version")
        rule.onNodeWithText("New version available").assertExists()
        click("Update")
        // The store intent is read off the application's shadow rather than the activity's.
        val store = shadowOf(activity.application).nextStartedActivity
        assertEquals("market://details?id=smb.lokshort.video" to "com.android.vending", store.data.toString() to store.`package`)
    }

    @Test
    fun theVersionRowAndCheckUseTheInstalledVersion() {
        freshStart()
        val app = RuntimeEnvironment.getApplication()
        // The installed versionName is set to 1.1.0, equal to the stub's latest. The row must then
        // report the latest version and display 1.1.0, so the installed version is what gets
        // compared and shown.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.1.0"
        StubServer.control("""{"version": {"latest": "1.1.0"}}""")
        open()
        rule.waitFor { requestsTo("/v1/app-version/get-latest-version") == 1 }
        rule.waitForIdle()
        click("Version")
        rule.onNodeWithText("You are using the latest version").assertExists()
        rule.onNodeWithText("1.1.0").assertExists()
    }
}
