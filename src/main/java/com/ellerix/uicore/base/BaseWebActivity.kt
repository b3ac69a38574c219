/*
 * Binds uicore_activity_base_web through BindingActivity, applies WebViewUtil settings to its web
 * view in initView, and loads URLs into it.
 */
package com.ellerix.uicore.base

import com.ellerix.uicore.R
import com.ellerix.uicore.databinding.UicoreActivityBaseWebBinding
import com.ellerix.uicore.utils.WebViewUtil

abstract class BaseWebActivity : BindingActivity<UicoreActivityBaseWebBinding>() {
    override fun getLayoutID(): Int {
        return R.layout.uicore_activity_base_web
    }

    override fun initView() {
        super.initView()
        WebViewUtil.webViewSetting(this, mBinding.webView)

    }

    fun loadUrl(url: String) {
        // Needs mBinding, so call it only after the layout has been bound.
        mBinding.webView.loadUrl(url)
    }
}
