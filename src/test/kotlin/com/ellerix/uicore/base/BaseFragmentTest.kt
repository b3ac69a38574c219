package com.ellerix.uicore.base

import com.ellerix.uicore.R
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.ellerix.uicore.databinding.UicoreViewToastCustomBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class ListFragment : BindingFragment<UicoreViewToastCustomBinding>() {
    override val enableTitleBar = true
    var reloads = 0
    override fun getLayoutID() = R.layout.uicore_view_toast_custom
    override fun isShowSuccess() = false
    override fun initViews() = showLoading()
    override fun onNetReload(v: View?) {
        reloads++
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    @Test
    fun showsLoadingThenErrorWithRetryThenSuccess() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.layoutRoot
        val content = fragment.mBinding.root
        assertTrue(fragment.mTitleBar!!.isShown)
        val pages = fragment.layoutContainer.parent as ViewGroup
        assertTrue("the loading page over the content", pages.getChildAt(1).isShown && content.isShown)

        fragment.showError()
        val error = root.findViewById<View>(R.id.network_error_layout)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.GONE, fragment.layoutContainer.visibility)
        error.performClick()
        assertEquals(1, fragment.reloads)

        fragment.showSuccess()
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.GONE, pages.getChildAt(1).visibility)
        assertTrue(content.isShown)
    }
}
