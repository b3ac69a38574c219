/*
 * Robolectric tests of uicore's view helpers. A BaseDialogFragment gets its window width and
 * gravity. BindRvAdapter shows a full-width empty row, changes its data, and reports sizes and
 * removals. Some ViewBindAdapter extensions are also checked: shape backgrounds, visibility, alpha
 * and repeated-tap filtering. A new activity is set up for each test.
 */
package com.ellerix.uicore.widget

import com.ellerix.uicore.R
import android.graphics.drawable.StateListDrawable
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ellerix.uicore.bind.ViewBindAdapter.clickWithTrigger
import com.ellerix.uicore.bind.ViewBindAdapter.setBackgroundShape
import com.ellerix.uicore.bind.ViewBindAdapter.showOrInVisible
import com.ellerix.uicore.bind.ViewBindAdapter.translucent
import com.ellerix.uicore.databinding.UicoreDialogLoadingBinding
import com.ellerix.uicore.databinding.UicoreViewToastCustomBinding
import com.ellerix.uicore.dialog.base.BaseDialogFragment
import com.ellerix.uicore.widget.adapter.BindRvAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Bottom gravity, and a touch outside does not dismiss it; it reuses the loading layout as its
 * content.
 */
class BottomDialog : BaseDialogFragment<UicoreDialogLoadingBinding>() {
    override val layoutId = R.layout.uicore_dialog_loading
    override val dialogGravity = Gravity.BOTTOM
    override fun touchOutsideDismiss() = false
    override fun setUpView(view: View) {}
}

/**
 * Binds nothing; the tests count rows and data only.
 */
class TextAdapter : BindRvAdapter<String, UicoreViewToastCustomBinding>() {
    override fun getLayout(viewType: Int) = R.layout.uicore_view_toast_custom
    override fun bindingViewHolder(binding: UicoreViewToastCustomBinding, position: Int) {}
}

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun dialogTakesFourFifthsOfTheWidthAndItsGravity() {
        val dialog = BottomDialog()
        dialog.show(activity.supportFragmentManager, "d")
        shadowOf(Looper.getMainLooper()).idle()
        val params = dialog.dialog!!.window!!.attributes
        // The window is 80% of the screen width: a 320 px wide screen gives 256.
        assertEquals((activity.resources.displayMetrics.widthPixels * 0.8f).toInt(), params.width)
        assertEquals(Gravity.BOTTOM, params.gravity)
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog.dialog!!).isCancelableOnTouchOutside)
    }

    @Test
    fun adapterSetsAddsRemovesAndShowsItsEmptyRowAcrossTheGrid() {
        // With no data the adapter still has one item, the empty row from emptyLayoutRes.
        val adapter = TextAdapter().apply { emptyLayoutRes = R.layout.uicore_layout_loading }
        val layoutManager = GridLayoutManager(activity, 3)
        val list = RecyclerView(activity).apply { this.layoutManager = layoutManager; this.adapter = adapter }
        activity.setContentView(FrameLayout(activity).apply { addView(list) })
        assertEquals(1, adapter.itemCount)
        assertEquals(BindRvAdapter.ITEM_TYPE_EMPTY, adapter.getItemViewType(0))
        // The empty row spans all 3 columns of the grid.
        assertEquals(3, layoutManager.spanSizeLookup.getSpanSize(0))

        var sizes = mutableListOf<Int>()
        adapter.dataListener = { sizes += it }
        adapter.setData(listOf("a", "b"))
        adapter.add("c")
        adapter.add(0, "z")
        adapter.remove(1)
        // Data goes [a,b], then [a,b,c], then [z,a,b,c], and remove(1) takes out a. Index 9 does
        // not exist, so remove(9) leaves [z,b,c] unchanged.
        adapter.remove(9)
        assertEquals(listOf("z", "b", "c"), adapter.getData())
        // Once there is data, each item takes one column.
        assertEquals(1, layoutManager.spanSizeLookup.getSpanSize(0))
        // The sizes reported: 0 first, then 2, 3 and 4, then 3 after the removal.
        assertEquals(listOf(0, 2, 3, 4, 3), sizes)
        list.measure(0, 0); list.layout(0, 0, 300, 600)
        // Laid out at 300×600, the three items fill one row of the grid, so there are three child
        // views.
        assertEquals(3, list.childCount)

        var removed = 0
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { removed += itemCount }
        })
        // From [z,b,c] this leaves [z]; the observer must be told of exactly the two rows that
        // went.
        adapter.removePositionAndLast(2)
        assertEquals(listOf("z"), adapter.getData())
        assertEquals("the rows the view is told of are the rows that went", 2, removed)
    }

    @Test
    fun bindingAdaptersTheLayoutsUse() {
        val view = View(activity)
        view.setBackgroundShape(radius = 8f, selectColor = 0xFFFF0000.toInt(), unSelectColor = 0xFF00FF00.toInt())
        assertTrue(view.background is StateListDrawable)
        // The selected and unselected colours give a StateListDrawable with two states.
        assertEquals(2, (view.background as StateListDrawable).stateCount)
        view.showOrInVisible(false)
        // false hides the view but keeps its space, giving INVISIBLE and not GONE.
        assertEquals(View.INVISIBLE, view.visibility)
        view.translucent(true)
        // translucent(true) sets the view to half alpha.
        assertEquals(0.5f, view.alpha)
        var clicks = 0
        view.clickWithTrigger { clicks++ }
        view.performClick(); view.performClick()
        // The second click comes straight after the first, inside the trigger's window, so only
        // one reaches the handler.
        assertEquals("a quick second tap is dropped", 1, clicks)
    }
}
