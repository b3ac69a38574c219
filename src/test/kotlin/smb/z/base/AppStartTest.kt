/*
 * Checks the base application's wiring under Robolectric. The first test confirms that the running
 * application is BaseApplication and is the same object as its static context. It also round-trips
 * a parcelable and an int through MMKVUtil, builds a BaseService API, and shows a toast through
 * Toaster. The second test follows ActivityManager's registry through activity creation and
 * destruction, then uses its launch and finish helpers.
 */
package smb.z.base

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.hjq.toast.ToastParams
import com.hjq.toast.Toaster
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import smb.z.base.application.BaseApplication
import smb.z.base.http.api.BaseService
import smb.z.base.http.OkHttp
import smb.z.base.language.LocaleInfoBean
import smb.z.base.mmkv.MMKVUtil
import smb.z.base.util.ActivityManager

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun applicationInitialisesStorageToastsAndRetrofit() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        assertTrue(app is BaseApplication)
        assertSame(app, BaseApplication.appCxt)
        MMKVUtil.encodeParcelable("locale", LocaleInfoBean("fr", "FR"))
        assertEquals(LocaleInfoBean("fr", "FR"), MMKVUtil.decodeParcelable("locale", LocaleInfoBean::class.java))
        MMKVUtil.encodeInt("count", 3)
        assertEquals(3, MMKVUtil.decodeInt("count", 0))
        // This only has to return without throwing; no request is made.
        OkHttp.getApi(BaseService::class.java)
        Toaster.show(ToastParams().apply { text = "hello" })
        // The toast shown through Toaster must reach Robolectric's toast shadow with its text
        // unchanged.
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun activityManagerTracksCreatedAndDestroyedActivities() {
        // The registry is static, so this clears out activities left by earlier tests; topActivity
        // then depends only on the three activities built here.
        ActivityManager.activityList.toList().forEach(ActivityManager::removeActivity)
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        val third = Robolectric.buildActivity(Activity::class.java).setup()
        // The last activity created is the top one; destroying it makes the one before it the top
        // again.
        assertSame(third.get(), ActivityManager.topActivity)
        third.destroy()
        assertSame(second.get(), ActivityManager.topActivity)

        // The launch helpers start from the top activity, so their intents are read from second's
        // shadow. The action equals the class name passed in, and episode 7, passed as an Int,
        // arrives as the string extra "7".
        ActivityManager.launchActivity("smb.z.login.info.LoginInfoActivity")
        assertEquals("smb.z.login.info.LoginInfoActivity", shadowOf(second.get()).nextStartedActivity.action)
        ActivityManager.goVideoDetail(7)
        assertEquals("7", shadowOf(second.get()).nextStartedActivity.getStringExtra("episode_id"))

        // After this call, second is finishing and out of the registry. finishActivity<Activity>()
        // still finds an Activity, reports true, and first ends up finishing.
        ActivityManager.finishAllActivityKeepMain()
        assertTrue(second.get().isFinishing)
        assertFalse(ActivityManager.activityList.contains(second.get()))
        assertTrue(ActivityManager.finishActivity<Activity>())
        assertTrue(first.get().isFinishing)
    }
}
