/*
 * Robolectric tests of BindingActivity and WebViewUtil. ScreenActivity shows its loading dialog
 * while its view model's uiState is Loading. The test sets a title and right text, checks the
 * dialog, and finishes through the back button. A second test checks the web settings and that
 * JavaScript alerts are confirmed.
 */
package com.ellerix.uicore.base

import com.ellerix.uicore.R
import android.os.Looper
import android.view.View
import android.webkit.JsResult
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.viewModels
import com.ellerix.uicore.databinding.UicoreActivityBaseWebBinding
import com.ellerix.uicore.dialog.LoadingDialog
import com.ellerix.uicore.entity.UiState
import com.ellerix.uicore.utils.WebViewUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A screen built as feedback's are: a BindingActivity whose loading dialog follows its view model. */
class ScreenActivity : BindingActivity<UicoreActivityBaseWebBinding>() {
    /**
     * Scoped to the activity, so the test can send states through activity.vm.
     */
    val vm by viewModels<BaseViewModel>()
    override fun getLayoutID() = R.layout.uicore_activity_base_web
    override fun initView() {
        // The dialog is shown only for Loading; any other state hides it.
        vm.uiState.observe(this) { toggleLoadingDialog(it is UiState.Loading) }
    }
}

@RunWith(RobolectricTestRunner::class)
class BindingActivityTest {

    @Test
    fun opensWithTitleBarAndFollowsUiState() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val bar = activity.mTitleBar!!
        assertTrue(activity.mBinding.webView.isAttachedToWindow)
        // The left button of the title bar is visible by default.
        assertEquals(View.VISIBLE, bar.leftCtv!!.visibility)

        activity.title = "Feedback"
        activity.setRightCtvText("Send")
        assertEquals("Feedback", bar.titleCtv!!.text.toString())
        assertEquals("Send", bar.rightCtv!!.text.toString())
        assertEquals(View.VISIBLE, bar.rightCtv!!.visibility)

        activity.vm.sendUiState(UiState.Loading())
        // sendUiState reaches the observer only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is LoadingDialog && dialog.isShowing)
        activity.vm.sendUiState(UiState.Success())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)

        bar.leftCtv!!.performClick()
        // The title bar's left button finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theWebViewAnswersAlertsAndKeepsPlainContentOutOfSecurePages() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val webView = WebView(activity)
        WebViewUtil.webViewSetting(activity, webView)
        // Pages loaded over https may not load http content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        var confirmed = false
        // The JsResult's receiver records the result when confirm() is called, so confirmed ends
        // up true only if the client confirmed the alert.
        shadowOf(webView).webChromeClient.onJsAlert(webView, "https://a.example/", "Saved", JsResult { confirmed = it.result })
        assertTrue("the page's script goes on", confirmed)
    }
}
