/*
 * Two independent helpers for showing HTML in a WebView. addHtmlHeader only builds a string: it
 * wraps a fragment in a page shell with a fixed viewport and a width-limiting style.
 * webViewSetting changes the given view's settings, hides its scrollbars and replaces its
 * WebViewClient and WebChromeClient, so any clients set earlier are lost.
 */
package com.ellerix.uicore.utils

import android.content.Context
import android.net.http.SslError
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ellerix.uicore.ext.logd

object WebViewUtil {

    /**
     * The viewport disables user scaling, and the style caps body and image width at 100% so
     * content wraps inside the screen; no head or body tags are added, and the closing tag follows
     * the fragment after a space.
     */
    fun addHtmlHeader(content: String): String {
        val header =
            "<html><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\" /><style>body{max-width:100%;word-wrap:break-word;margin:0;padding:0;}img{ max-width:100%; height:auto}</style>"
        return "$header$content </html>"
    }

    fun webViewSetting(context: Context, webView: WebView) {
        val webSettings = webView.settings
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.setSupportZoom(false)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.loadWithOverviewMode = true
        webSettings.blockNetworkImage = false
        // On an HTTPS page, subresources served over plain HTTP are blocked.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.useWideViewPort = true
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = true
        // Every load goes to the network instead of using cached responses.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.setGeolocationEnabled(false)
        webSettings.databaseEnabled = true
        val dir = context.cacheDir
        if (dir != null) {
            dir.absolutePath
            webSettings.domStorageEnabled = true
            webSettings.databaseEnabled = true
        }
        webView.setVerticalScrollbarOverlay(false)
        webView.setHorizontalScrollbarOverlay(false)
        webView.setVerticalScrollBarEnabled(false)
        webView.setHorizontalScrollBarEnabled(false)
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                logd("onReceivedError" + error)
            }

            // Any SSL error, whatever its type, cancels the load after logging, so a page with a
            // certificate problem is not shown.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                val errCode = error?.primaryError
                val url = error?.url
                logd("sslError $errCode url=$url")
                handler?.cancel()
            }

            // Every navigation is loaded again in this same WebView; returning true tells WebView
            // the navigation is handled, so no other app is opened for the link.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                view.loadUrl(request.getUrl().toString())
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            // The alert is confirmed without showing a dialog, so the script goes on.
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                result?.confirm()
                return true
            }
        }

    }
}
