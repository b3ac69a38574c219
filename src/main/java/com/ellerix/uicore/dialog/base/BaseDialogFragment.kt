/*
 * Provides an abstract data-binding dialog fragment. onCreate restores saved arguments and applies
 * a transparent fullscreen style, onCreateView inflates layoutId into mBinding, and onViewCreated
 * passes the root to setUpView. onStart then sizes, positions and sets cancel rules from
 * dialogWidth, dialogHeight, dialogGravity and the two flag hooks. Subclasses override these open
 * members to change layout and behaviour, and mBinding can only be read after onCreateView.
 */
package com.ellerix.uicore.dialog.base

import android.app.Dialog
import android.os.Bundle
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ellerix.uicore.R
import com.ellerix.uicore.UiCoreApp
import com.ellerix.uicore.dialog.LoadingDialog
import com.ellerix.uicore.utils.ActivityUtil

/**
 * 基础弹窗
 */
abstract class BaseDialogFragment<BIND : ViewDataBinding> : DialogFragment() {
    lateinit var mBinding: BIND
    private var loadDialog: LoadingDialog? = null
    abstract val layoutId: Int

    val isShowing get() = dialog?.isShowing == true

    /**
     * 获取对话框宽度
     */
    open val dialogWidth: Int
        get() {
            val metrics = UiCoreApp.appCxt.resources.displayMetrics
            val screenSize = Size(metrics.widthPixels, metrics.heightPixels)
            val width = screenSize.width
            // Width is 80% of the screen's pixel width, truncated; for example, 1080 px gives 864.
            return (width * 0.8f).toInt()
        }

    /**
     * 对页面进行设置
     *
     * @param view 视图
     */
    abstract fun setUpView(view: View)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Puts the bundle that onSaveInstanceState stored under "arguments" back as the fragment's
        // arguments when it is recreated.
        if (savedInstanceState != null) {
            val arguments = savedInstanceState.getBundle("arguments")
            if (arguments != null) {
                setArguments(arguments)
            }
        }
        //通过代码设置对话框样式
        setDialogStyle()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflates with a null parent, so the root's layout_width and layout_height are not
        // applied here; configDialog sizes the window instead.
        mBinding = DataBindingUtil.inflate(inflater, layoutId, null, false)
        return mBinding.root
    }

    /**
     * 点击dialog以外区域是否可以dismiss
     */
    open fun touchOutsideDismiss(): Boolean {
        return true
    }

    /**
     * 是否可以通过返回键关闭弹窗
     */
    open fun dialogCancelable(): Boolean {
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBundle("arguments", arguments)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, once the dialog exists, so window size, gravity and cancel
        // flags are applied again each time.
        configDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setUpView runs before the superclass call, with mBinding already assigned from
        // onCreateView.
        setUpView(view)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 设置对话框样式
     */
    open fun setDialogStyle() {
        setStyle(
            STYLE_NORMAL,
            R.style.TransparentFullscreenDialog
        )
    }

    /**
     * 显示或隐藏加载中loading
     */
    fun toggleLoadingDialog(show: Boolean) {
        if (show) {
            if (loadDialog == null) {
                // The loading dialog is created once, on the current top activity, and then
                // reused; a hide request before any show does nothing.
                loadDialog = LoadingDialog(ActivityUtil.getTopActivity())
            }
            loadDialog?.let {
                if (!it.isShowing) {
                    it.show()
                }
            }
        } else {
            loadDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }

    /**
     * 设置dialog的大小
     *
     */
    open fun configDialog() {
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                params.width = dialogWidth
                params.height = dialogHeight
                params.gravity = dialogGravity
                window.attributes = params
            }
            // Outside-touch dismissal and back-key cancel come from the overridable hooks, and
            // both default to true.
            dialog.setCanceledOnTouchOutside(touchOutsideDismiss())
            dialog.setCancelable(dialogCancelable())
        }
    }

    open val dialogHeight: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT

    open val dialogGravity: Int
        get() = Gravity.CENTER

    override fun show(manager: FragmentManager, tag: String?) {
        // Skips the show when the fragment is already added or visible, so repeated calls do not
        // add it twice.
        if (!isAdded && !isVisible) {
            super.show(manager, tag)
        }
    }
}
