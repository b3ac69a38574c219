/*
 * Shows a full-screen transparent dialog whose bound loading flag is on only while the dialog is
 * attached to a window. The back button and outside touches cannot close it. The binding is
 * inflated in onCreate, which runs before the window is attached, so the attach callback can use
 * it.
 */
package com.ellerix.uicore.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.ellerix.uicore.R
import com.ellerix.uicore.databinding.UicoreDialogLoadingBinding

class LoadingDialog(context: Context) : Dialog(context, R.style.TransparentFullscreenDialog) {

    private lateinit var mBinding: UicoreDialogLoadingBinding

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun dismiss() {
        // The flag is cleared both here and on detach, so it turns off whichever path removes the
        // window.
        mBinding.setLoading(false)
        super.dismiss()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mBinding.setLoading(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = UicoreDialogLoadingBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }

    override fun onDetachedFromWindow() {
        mBinding.setLoading(false)
        super.onDetachedFromWindow()
    }
}
