package com.ellerix.uicore.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.ellerix.uicore.R

abstract class BindingActivity<BIND : ViewDataBinding> : BaseActivity() {

    lateinit var mBinding: BIND

    /**
     * 重写 inflateLayout，使用 DataBinding 绑定页面布局
     */
    override fun inflateLayout() {
        val layoutID = getLayoutID()

        // 设置内容布局（会调用下面重写的 setContentView），并创建布局绑定对象
        val binding = DataBindingUtil.setContentView<BIND>(this, layoutID)
        // After setContentView, the container id is set back to layout_base_container and the root
        // takes android.R.id.content, so only one view carries the content id.
        mBinding = binding

        // binding 设置 owner，可订阅 LiveData
        binding.lifecycleOwner = this

        // 内容 ContentId
        layoutContainer.id = R.id.layout_base_container

        rootView.id = android.R.id.content

    }

    /**
     * DataBindingUtil.setContentView calls this, so the page layout ends up nested inside the base
     * root's container instead of replacing it.
     */
    override fun setContentView(layoutResID: Int) {
        // 获取 layoutRoot
        layoutRoot = layoutRoot.findViewById<ViewGroup>(R.id.layout_base_root)

        // 展开页面布局
        val layoutContainer = LayoutInflater.from(this).inflate(layoutResID, null, false) as ViewGroup
        // 把 layoutContainer 添加到 LayoutContainer 布局内（初始为空）
        this.layoutContainer.addView(layoutContainer)

        // 把 Base Root 布局设为内容，其中已包含上面拼装好的内容布局
        super.setContentView(layoutRoot)

        // The container temporarily takes android.R.id.content, and the root is cleared to NO_ID so
        // the two ids do not clash. inflateLayout then reverses this.
        this.layoutContainer.id = android.R.id.content

        rootView.id = View.NO_ID
    }
}
