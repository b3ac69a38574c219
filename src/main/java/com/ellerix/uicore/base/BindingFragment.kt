/*
 * Replaces BaseFragment's plain content inflation with a data binding inflated into
 * layoutContainer.
 */
package com.ellerix.uicore.base

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

abstract class BindingFragment<BIND : ViewDataBinding> : BaseFragment() {

    lateinit var mBinding: BIND

    val isBindingInitialised: Boolean
        get() = ::mBinding.isInitialized

    override fun inflateLayout() {
        if (getLayoutID() != 0)
            mBinding =
                DataBindingUtil.inflate<BIND>(layoutInflater, getLayoutID(), layoutContainer, true)
    }
}
