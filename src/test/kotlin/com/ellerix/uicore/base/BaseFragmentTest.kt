/*
 * Robolectric tests of BaseFragment and BindingFragment, using two small fragments added to a
 * plain AppCompatActivity. ListFragment starts on its loading page, moves to error and success,
 * and counts reloads and events. The third test takes the fragment's view out through a back-stack
 * replace and back again. It then checks that events are delivered once and that the state pages
 * work on the new view.
 */
package com.ellerix.uicore.base

import com.ellerix.uicore.R
import android.view.View
import android.view.ViewGroup
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ellerix.uicore.entity.Event
import com.ellerix.uicore.entity.MutableFlowEvent.emitEvent
import kotlinx.coroutines.MainScope
import com.ellerix.uicore.databinding.UicoreViewToastCustomBinding
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS as LIGHT_STATUS_BARS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Borrows the toast layout as its content. isShowSuccess false together with showLoading() in
 * initViews leaves it on the loading page when it opens.
 */
class ListFragment : BindingFragment<UicoreViewToastCustomBinding>() {
    override val enableTitleBar = true
    var reloads = 0
    override fun getLayoutID() = R.layout.uicore_view_toast_custom
    override fun isShowSuccess() = false
    override fun initViews() = showLoading()
    /**
     * Counted so the test can see that tapping the error page calls this exactly once.
     */
    override fun onNetReload(v: View?) {
        reloads++
    }
    override val enableEventState = true
    var events = 0
    /**
     * Receives events because enableEventState is true; the count shows how many times one emitted
     * event arrived.
     */
    override fun subscribeEvent(event: Event) {
        events++
    }
}

/**
 * Layout id 0 gives no content view; the fragment exists only to check the status bar.
 */
class DarkFontFragment : BaseFragment() {
    override fun getLayoutID() = 0
    override fun isBarDarkFont() = true
}

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    @Test
    fun showsLoadingThenErrorWithRetryThenSuccess() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ListFragment()
        // commitNow creates the fragment's views at once, so the fields read below are already
        // set.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.layoutRoot
        val content = fragment.mBinding.root
        assertTrue(fragment.mTitleBar!!.isShown)
        // The content and the state pages share a parent, and child 1 is the loading page, shown
        // over the content.
        val pages = fragment.layoutContainer.parent as ViewGroup
        assertTrue("the loading page over the content", pages.getChildAt(1).isShown && content.isShown)

        fragment.showError()
        val error = root.findViewById<View>(R.id.network_error_layout)
        assertEquals(View.VISIBLE, error.visibility)
        // The error page hides layoutContainer as well.
        assertEquals(View.GONE, fragment.layoutContainer.visibility)
        error.performClick()
        assertEquals(1, fragment.reloads)

        fragment.showSuccess()
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.GONE, pages.getChildAt(1).visibility)
        assertTrue(content.isShown)
    }

    @Test
    fun aDarkFontFragmentDarkensTheStatusBarText() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, DarkFontFragment()).commitNow()
        val appearance = activity.window.decorView.windowInsetsController!!.systemBarsAppearance
        // A dark-font fragment sets the light-status-bars flag, which makes the status bar's text
        // dark.
        assertEquals(LIGHT_STATUS_BARS, appearance and LIGHT_STATUS_BARS)
    }

    @Test
    fun backFromTheBackStackTheNewViewTakesTheEventsAndStatePagesOnce() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ListFragment()
        val fm = activity.supportFragmentManager
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Replacing it with a back-stack entry destroys the fragment's view; popping brings back
        // the same instance with a new view.
        fm.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        fm.executePendingTransactions()
        fm.popBackStackImmediate()
        MainScope().emitEvent(Event())
        // Idling the main looper delivers the event emitted on MainScope.
        shadowOf(Looper.getMainLooper()).idle()
        // One delivery means that only the new view's subscription receives events, with no copy
        // left from the first view.
        assertEquals(1, fragment.events)
        fragment.showError()
        assertTrue(fragment.layoutRoot.findViewById<View>(R.id.network_error_layout)?.isShown == true)
    }
}
