package com.ellerix.uicore.widget.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

/**
 * A RelativeLayout made of its own layout. The constructor builds it through the template methods:
 * the layout is inflated into it, then initView, setListener, initAttrs (each attribute of
 * getAttrInts present in the XML goes to initAttr) and processLogic run.
 */
abstract class BaseRlCustomCompositeView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes) {
        // These calls run inside the base constructor, before the subclass's own properties are
        // initialized, so overrides must not rely on them.
        View.inflate(context, getLayoutId(), this)
        initView()
        setListener()
        // Attributes are applied after initView, so initAttr can set them on the inflated views.
        initAttrs(context, attrs)
        processLogic()
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun setListener()

    abstract fun getAttrInts(): IntArray

    abstract fun initAttr(attr: Int, typedArray: TypedArray)

    abstract fun processLogic()

    open fun initAttrs(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, getAttrInts())
        // Only attributes set in the XML or its style are visited, and in the order the TypedArray
        // gives them.
        for (i in 0 until typedArray.indexCount) {
            initAttr(typedArray.getIndex(i), typedArray)
        }
        typedArray.recycle()
    }
}
