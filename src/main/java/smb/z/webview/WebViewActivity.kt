package smb.z.webview

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.ellerix.uicore.base.BaseWebActivity
import smb.z.base.http.HostSetting

/**
 * The app's web page screen (terms, privacy policy, about us): uicore's BaseWebActivity loading the
 * page through the host setting, titled with the title given or else the page's own title, with
 * the load progress in its progress bar.
 */
class WebViewActivity : BaseWebActivity() {

    companion object {
        private const val KEY_URL = "url"
        private const val KEY_TITLE = "title"

        /**
         * A null title lets the page's own title be shown.
         */
        fun start(context: Context, url: String, title: String? = null) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra(KEY_URL, url)
                    .putExtra(KEY_TITLE, title)
            )
        }
    }

    private val givenTitle: String?
        get() = intent.getStringExtra(KEY_TITLE)

    override fun initView() {
        super.initView()
        setTitle(givenTitle)
        // The client is set before loadUrl, so the first load reports progress and title to it.
        mBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                mBinding.progressBar.progress = newProgress
                // The bar hides at 100 and shows again when a later load reports less.
                mBinding.progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // An empty given title counts as none, so the page title replaces it.
                if (givenTitle.isNullOrEmpty()) setTitle(title)
            }

            // As WebViewUtil's client: alerts are confirmed without a dialog, so the script goes on.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?) = true.also { result?.confirm() }
        }
        // A missing url extra is turned into an empty string before going through
        // HostSetting.redirect.
        loadUrl(HostSetting.redirect(intent.getStringExtra(KEY_URL).orEmpty()))
    }
}
