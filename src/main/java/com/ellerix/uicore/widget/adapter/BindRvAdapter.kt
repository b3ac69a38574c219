/*
 * A RecyclerView adapter base that keeps items in a mutable list, inflates layouts whose resource
 * ids subclasses supply, and binds each row through data binding. An optional head item comes
 * before the list in getData and is counted in getItemCount when isShowHeadLayout is set. When the
 * list is empty and an empty layout is set, the adapter shows a single full-width empty row in
 * place of everything else. Each mutating method except change updates mData, sends matching
 * RecyclerView notifications and then reports the new content size to dataListener.
 */
package com.ellerix.uicore.widget.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class BindRvAdapter<D, BIND : ViewDataBinding> :
    RecyclerView.Adapter<BindingRvViewHolder<BIND>>() {

    /**
     * Content items without the head; assigning this list directly sends no notifications and no
     * dataListener call.
     */
    var mData: MutableList<D> = mutableListOf()

    abstract fun getLayout(viewType: Int): Int

    abstract fun bindingViewHolder(binding: BIND, position: Int)

    /**
     * The index is in getData space, so position 0 is the head while it is shown.
     */
    fun getItemData(position: Int): D = getData()[position]

    var headData: D? = null
    var isShowHeadLayout: Boolean = false

    /**
     * In the empty state a staggered-grid row spans every column, so the empty layout fills the
     * width.
     */
    override fun onViewAttachedToWindow(holderRv: BindingRvViewHolder<BIND>) {
        super.onViewAttachedToWindow(holderRv)
        if (enableEmpty) {
            val layoutParams = holderRv.itemView.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
    }

    /**
     * -1 means no empty layout, which keeps enableEmpty false.
     */
    open var emptyLayoutRes: Int = -1

    var dataListener: ((size: Int) -> Unit)? = null

    /**
     * The listener fires twice, first with 0 from clear and then with the new size; with null data
     * only the clear runs.
     */
    open fun setData(data: List<D>?) {
        clear()
        add(data)
    }

    open fun clear() {
        mData.clear()
        notifyDataSetChanged()
        dataListener?.invoke(mData.size)
    }

    open fun remove(position: Int) {
        // Positions index mData directly, with no head offset.
        if (position >= mData.size) return
        mData.removeAt(position)
        notifyItemRemoved(position)
        //调用这两行避免没有刷新position的问题
        notifyItemRangeChanged(position, getData().size - position)
        dataListener?.invoke(mData.size)
    }

    /**
     * Only the first equal element is removed; if none matches, the full refresh and listener call
     * still happen.
     */
    open fun remove(d: D) {
        mData.remove(element = d)
        notifyDataSetChanged()
        dataListener?.invoke(mData.size)
    }

    open fun add(position: Int, d: D) {
        mData.add(position, d)
        //调用这两行避免没有刷新position的问题
        notifyItemInserted(position)
        notifyItemRangeChanged(position, getData().size - position)
        dataListener?.invoke(mData.size)
    }

    open fun add(d: D) {
        mData.add(d)
        //调用这两行避免没有刷新position的问题
        notifyItemInserted(getData().lastIndex)
        notifyItemRangeChanged(getData().lastIndex, 1)
        dataListener?.invoke(mData.size)
    }

    open fun add(data: List<D>?) {
        if (data == null) return
        // On an empty list lastIndex is -1, so origin is 0.
        val origin = mData.lastIndex + 1
        mData.addAll(data)
        // The new rows are signalled as inserted at the old size.
        notifyItemRangeInserted(origin, data.size)
        dataListener?.invoke(mData.size)
    }

    open fun change(position: Int, d: D) {
        // The size is unchanged here, so dataListener is not called.
        if (position > getContentData().size - 1) return
        mData[position] = d
        notifyItemRangeChanged(position, 1)
    }

    /**
     * 适用于删除某个位置，并删除前面一位的通选操作，采用全部区域刷新保证刷新删除后面数据的部分
     */
    open fun removePositionAndLast(srcPosition: Int) {
        // The incoming position counts the head, so one is subtracted when it is shown. Example:
        // head shown, five items, srcPosition 3 gives position 2; mData[2] and then mData[1] are
        // removed and rows 1 to 4 are refreshed. At position 0 only one item is removed.
        var position = srcPosition
        if (headData != null && isShowHeadLayout) position -= 1
        if (position >= mData.size) return
        val size = mData.size
        mData.removeAt(position)
        notifyItemRemoved(position)
        val behindPost = position - 1
        if (behindPost >= 0) {
            mData.removeAt(behindPost)
            notifyItemRemoved(behindPost)
            //调用这两行避免没有刷新position的问题
            notifyItemRangeChanged(behindPost, size - behindPost)
        } else {
            notifyItemRangeChanged(position, size - position)
        }
        dataListener?.invoke(mData.size)
    }

    open fun addAll(position: Int, data: List<D>) {
        mData.addAll(position, data)
        //调用这两行避免没有刷新position的问题
        notifyItemRangeInserted(position, data.size)
        notifyItemRangeChanged(position, getData().size - position)
        dataListener?.invoke(mData.size)
    }

    /**
     * 获取data字段所有数据
     */
    open fun getData(): List<D> {
        // A new list is built on each call while the head is shown; otherwise mData itself is
        // returned.
        if (null != headData && isShowHeadLayout) {
            return ArrayList<D>().also {
                it.add(headData!!)
                it.addAll(mData)
            }
        }
        return mData
    }

    open fun getContentData(): List<D> {
        return mData
    }

    override fun getItemCount(): Int {
        // The empty state wins over the head: the count is 1 even when a head is set.
        return if (enableEmpty) {
            1
        } else if (headData != null && isShowHeadLayout) {
            1 + mData.size
        } else {
            mData.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (enableEmpty) ITEM_TYPE_EMPTY else getRealItemViewType(position)
    }

    /**
     * 返回大于0时作为该位置占用的span数，否则使用原有的SpanSizeLookup
     */
    open fun getSpanSize(layoutManager: GridLayoutManager, position: Int): Int {
        // 0 leaves the span to the lookup that was in place before.
        return 0
    }

    open fun getRealItemViewType(position: Int): Int {
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingRvViewHolder<BIND> {
        // In the empty state viewType is ignored; the empty layout must still be a data-binding
        // layout because the holder binds its root.
        val rootView = if (enableEmpty) {
            LayoutInflater.from(parent.context).inflate(emptyLayoutRes, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(getLayout(viewType), parent, false)
        }
        return BindingRvViewHolder(rootView)
    }

    override fun onBindViewHolder(holderRv: BindingRvViewHolder<BIND>, position: Int) {
        val bind = holderRv.bind
        // This is also called for the empty row, at position 0. executePendingBindings applies the
        // variables now instead of on the next frame.
        bindingViewHolder(bind, position)
        bind.executePendingBindings()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Only a grid layout manager present at attach time gets the wrapped lookup.
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val originScaleLookup = layoutManager.spanSizeLookup
            val spanSizeLookup: GridLayoutManager.SpanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val gridSize = getGridSpanSize(layoutManager, position)
                        // Example: spanCount 3 in the empty state gives 3; otherwise a positive
                        // subclass value is used, then the original lookup, then 1.
                        if (gridSize > 0) return gridSize
                        return if (originScaleLookup != null) {
                            originScaleLookup.getSpanSize(position)
                        } else {
                            1
                        }
                    }
                }
            layoutManager.spanSizeLookup = spanSizeLookup
        }
    }

    private fun getGridSpanSize(layoutManager: GridLayoutManager, position: Int): Int {
        return if (enableEmpty) layoutManager.spanCount else getSpanSize(layoutManager, position)
    }

    fun setEmptyLayout(emptyLayoutRes: Int) {
        this.emptyLayoutRes = emptyLayoutRes
        // getData counts the head, so a shown head stops this refresh even though mData is empty.
        if (getData().isEmpty()) {
            notifyDataSetChanged()
        }
    }

    val enableEmpty: Boolean
        get() = mData.isEmpty() && emptyLayoutRes != -1

    companion object {
        /**
         * 空布局中，viewType不是固定值,取一个极大值，
         */
        val ITEM_TYPE_EMPTY = Int.MAX_VALUE - 1
    }
}
