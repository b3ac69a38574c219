/*
 * Shows a bottom-anchored, screen-wide dialog with a non-cyclic wheel of named choices and reports
 * the chosen index. Callers pass the choices through setWheelBeanList and may preset currentItem
 * and confirmFun before the view is set up. setUpView then copies the list into a
 * StringWheelAdapter. The back key and outside taps do not close the dialog. The title closes it
 * without a result, and the confirm button reports the result and then closes it.
 */
package com.ellerix.feedback.dialog

import android.util.Size
import android.view.Gravity
import android.view.View

import com.ellerix.feedback.R
import com.ellerix.feedback.adapter.StringWheelAdapter
import com.ellerix.feedback.databinding.FeedbackDialogChooseBinding
import com.ellerix.uicore.UiCoreApp
import com.ellerix.uicore.dialog.base.BaseDialogFragment
import com.ellerix.uicore.ext.clickWithTrigger

class ChooseDialog : BaseDialogFragment<FeedbackDialogChooseBinding>() {

    /**
     * Receives the wheel's selected index rather than a WheelBean; when null, confirming only
     * dismisses the dialog.
     */
    var confirmFun: ((currentItem: Int) -> Unit)? = null
    /**
     * Must be set through setWheelBeanList before the view is set up, or setUpView throws on the
     * uninitialized list.
     */
    private lateinit var list: List<WheelBean>
    /**
     * Read once in setUpView as the starting selection; later changes do not move the wheel.
     */
    var currentItem = 0

    override val dialogGravity: Int get() {
        return Gravity.BOTTOM
    }

    override val dialogWidth: Int get() {
        return getSize().width
    }

    override fun touchOutsideDismiss(): Boolean {
        //其他区域可点击 ，不消失
        return false
    }

    override fun dialogCancelable(): Boolean {
        //点击back键不消失
        return false
    }


    override val layoutId: Int get() {
        return R.layout.feedback_dialog_choose
    }

    override fun setUpView(view: View) {
        val adapter = StringWheelAdapter()
        adapter.items = ArrayList(list)
        //设置Adapter
        mBinding.wheelView.adapter = adapter

        mBinding.wheelView.currentItem = currentItem
        //设置只可见5行
        mBinding.wheelView.itemsVisibleCount = 5

        mBinding.wheelView.isCyclic = false

        // Closes the dialog without calling confirmFun, so the title acts as cancel.
        mBinding.titleView.clickWithTrigger {
            dismiss()
        }

        mBinding.confirmView.clickWithTrigger {
            confirmFun?.invoke(mBinding.wheelView.currentItem)
            dismiss()
        }
    }

    fun setWheelBeanList(list: List<WheelBean>) {
        this.list = list
    }

    /**
     * Uses the application's display metrics, so dialogWidth is the full screen width in pixels.
     */
    private fun getSize(): Size {
        val dm = UiCoreApp.appCxt.resources.displayMetrics
        return Size(dm.widthPixels, dm.heightPixels)
    }

    data class WheelBean(val id: Int? = null, val name: String) {
        /**
         * Returns only name, so id never appears in the text form.
         */
        override fun toString(): String {
            return name
        }
    }
}
