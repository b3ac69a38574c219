/*
 * A ViewHolder that binds its inflated root to the data-binding class as soon as it is built,
 * exposes that binding, and sets single binding variables by id.
 */
package com.ellerix.uicore.widget.adapter

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class BindingRvViewHolder<BIND : ViewDataBinding>(root: View) :
    RecyclerView.ViewHolder(root) {

    var bind: BIND

    init {
        bind = DataBindingUtil.bind<BIND>(root)!!
    }

    //设置绑定变量
    fun bind(variableId: Int, data: Any) {
        bind.setVariable(variableId, data)
    }
}
