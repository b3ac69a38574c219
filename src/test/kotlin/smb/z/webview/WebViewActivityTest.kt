/*
 * Robolectric tests of WebViewActivity, started the way other screens start it. open calls
 * WebViewActivity.start from a plain host activity with the terms URL and an optional title, takes
 * the intent off the host's shadow and builds the web view activity from it. The tests read the
 * last loaded URL from the WebView's shadow and fetch that page from the stub server themselves.
 * They drive progress, title and alerts by calling the WebChromeClient callbacks directly.
 */
package smb.z.webview

import android.app.Activity
import android.os.Looper
import android.webkit.JsResult
import androidx.appcompat.app.AppCompatActivity
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import smb.z.StubServer
import smb.z.base.util.UrlHelper

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    private fun open(title: String?): WebViewActivity {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WebViewActivity.start(host, UrlHelper.getTermsConditionsUrl(), title)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun opensTheTermsPageFromTheStubServerWithItsTitle() {
        val server = StubServer.use()
        val activity = open("Terms and Conditions")
        assertEquals("Terms and Conditions", activity.mTitleBar!!.titleCtv!!.text.toString())
        val url = shadowOf(activity.mBinding.webView).lastLoadedUrl
        // The loaded URL is the server's base followed by the terms path, and fetching it shows
        // the stub serves an HTML page with a title.
        assertEquals("$server/terms-conditions/", url)
        assertTrue(URL(url).readText().contains("<title>"))
    }

    @Test
    fun withoutATitleThePageTitleShowsAndTheProgressBarFollowsTheLoad() {
        StubServer.use()
        val activity = open(null)
        val webView = activity.mBinding.webView
        val page = URL(shadowOf(webView).lastLoadedUrl).readText()
        // The page's own title, cut from between the title tags, is what the bar must show when no
        // title was passed.
        val pageTitle = page.substringAfter("<title>").substringBefore("</title>")
        val chrome = shadowOf(webView).webChromeClient
        // Progress reported to the chrome client is copied straight to the progress bar: 40 in, 40
        // shown.
        chrome.onProgressChanged(webView, 40)
        assertEquals(40, activity.mBinding.progressBar.progress)
        chrome.onReceivedTitle(webView, pageTitle)
        var confirmed = false
        // The JsResult records whether the alert was confirmed; the activity must confirm it so
        // the page's script is not left waiting.
        chrome.onJsAlert(webView, shadowOf(webView).lastLoadedUrl, "Saved", JsResult { confirmed = it.result })
        assertTrue("the page's script goes on", confirmed)
        // At progress 100, once the main looper is idle, the bar is gone and the received title is
        // shown; the left title bar button then finishes the activity.
        chrome.onProgressChanged(webView, 100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(pageTitle, activity.mTitleBar!!.titleCtv!!.text.toString())
        assertEquals(android.view.View.GONE, activity.mBinding.progressBar.visibility)
        activity.mTitleBar!!.leftCtv!!.performClick()
        assertTrue((activity as Activity).isFinishing)
    }
}
