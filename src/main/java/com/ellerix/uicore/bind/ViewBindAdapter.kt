/*
 * Binding adapters that let layout XML set view behaviour and appearance through custom
 * attributes. Each adapter is a static extension on View that data binding calls whenever a bound
 * value changes. Most adapters map a Boolean to a single view property such as visibility, alpha,
 * selection or a running rotation. setBackgroundShape builds a StateListDrawable from up to four
 * GradientDrawables, which come from the two private helpers.
 */
package com.ellerix.uicore.bind

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.databinding.BindingAdapter
import com.ellerix.uicore.ext.clickWithTrigger
import com.ellerix.uicore.ext.logd

object ViewBindAdapter {

    /**
     * Exposes the clickWithTrigger extension as an XML attribute by passing the bound lambda
     * straight through as its onClick argument.
     */
    @BindingAdapter("clickWithTrigger")
    @JvmStatic
    fun View.clickWithTrigger(onSafeClick: (View) -> Unit) {
        clickWithTrigger(onClick = onSafeClick)
    }


    /**
     * An endColor of 0 means no gradient and gives a solid drawable, so 0 doubles as "absent".
     * Otherwise bindOrientation picks a direction: 6 gives LEFT_RIGHT from color to endColor, and
     * values outside 0..7 fall back to TOP_BOTTOM.
     */
    private fun getDrawableBg(
        bindOrientation: Int = 0,
        color: Int = 0,
        endColor: Int = 0,
    ) = if (endColor != 0) GradientDrawable(
        when (bindOrientation) {
            0 -> GradientDrawable.Orientation.TOP_BOTTOM
            1 -> GradientDrawable.Orientation.TR_BL
            2 -> GradientDrawable.Orientation.RIGHT_LEFT
            3 -> GradientDrawable.Orientation.BR_TL
            4 -> GradientDrawable.Orientation.BOTTOM_TOP
            5 -> GradientDrawable.Orientation.BL_TR
            6 -> GradientDrawable.Orientation.LEFT_RIGHT
            7 -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.TOP_BOTTOM
        }, intArrayOf(color, endColor)
    ) else GradientDrawable().apply {
        setColor(color)
    }

    @BindingAdapter("hideBackground")
    @JvmStatic
    fun View.hideBackground(enable: Boolean) {
        //background alpha
        if (enable) {
            // This changes the alpha of the current background drawable, not of the view, so the
            // view's content stays visible.
            background.alpha = 0
        } else {
            background.alpha = 255
        }
    }
    @BindingAdapter("rotateInterval")
    @JvmStatic
    fun View.rotateInterval(enable: Boolean) {
        if (enable) {
            // The pivot at 0.5 relative to self is the view's centre. The view turns once per
            // second at constant speed and repeats until it is cancelled.
            RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
            ).apply {
                duration = 1000L
                interpolator = LinearInterpolator()
                repeatMode = Animation.RESTART
                repeatCount = Animation.INFINITE
                this@rotateInterval.animation = this
                this@rotateInterval.startAnimation(this)
            }
        } else {
            // The view only holds an animation if an earlier true value set one.
            this@rotateInterval.animation?.cancel()
        }
    }

    @BindingAdapter("selectState")
    @JvmStatic
    fun View.selectState(selectState: Boolean) {
        isSelected = selectState
    }

    /**
     * With requireAll false, data binding fills any attribute missing from the XML with 0. That is
     * why 0 means "not set" throughout this method.
     */
    @BindingAdapter(
        value = ["radius", "topLeftRadius", "topRightRadius", "bottomRightRadius", "bottomLeftRadius",
            "bindOrientation", "selectColor", "selectStrokeColor", "selectStrokeWidth", "selectEndColor",
            "unSelectColor", "unSelectStrokeColor", "unSelectStrokeWidth", "unSelectEndColor",
            "pressColor", "pressStrokeColor", "pressStrokeWidth", "unPressColor"],
        requireAll = false
    )
    @JvmStatic
    fun View.setBackgroundShape(
        radius: Float = 0f,
        topLeftRadius: Float = 0f,
        topRightRadius: Float = 0f,
        bottomRightRadius: Float = 0f,
        bottomLeftRadius: Float = 0f,

        //渐变色,没有就用普通颜色
        bindOrientation: Int = 0,
        //select状态 上下左右填充颜色值
        selectColor: Int = 0,
        //select状态 边框颜色
        selectStrokeColor: Int = 0,
        //select状态 边框宽度
        selectStrokeWidth: Float = 0f,
        //渐变结束颜色
        selectEndColor: Int = 0,
        //UnSelect 填充颜色值
        unSelectColor: Int = 0,
        //UnSelect状态 边框颜色
        unSelectStrokeColor: Int = 0,
        //UnSelect状态 边框宽度
        unSelectStrokeWidth: Float = 0f,
        //渐变结束颜色
        unSelectEndColor: Int = 0,
        //press状态 上下左右填充颜色值
        pressColor: Int = 0,
        //press状态 边框颜色
        pressStrokeColor: Int = 0,
        //press状态 边框宽度
        pressStrokeWidth: Float = 0f,
        unPressColor: Int = 0,
    ) {

        // The first matching entry in a StateListDrawable wins, so the order of the addState calls
        // matters. If both the selected and unselected entries are added, every state matches one
        // of them and the press entries are never reached.
        val stateListDrawable = StateListDrawable()
        if (selectColor != 0 || selectStrokeColor != 0) {
            //选中状态
            val selectDrawable = getDrawableBg(
                bindOrientation,
                selectColor,
                selectEndColor,
            )
            selectDrawable.setBgRadius(
                radius,
                topLeftRadius,
                topRightRadius,
                bottomRightRadius,
                bottomLeftRadius
            )
            if (selectStrokeColor != 0) {
                //边框颜色
                selectDrawable.setStroke(selectStrokeWidth.toInt(), selectStrokeColor)
            }
            stateListDrawable.addState(
                intArrayOf(android.R.attr.state_selected),
                selectDrawable
            )
        }
        //默认状态
        if (unSelectColor != 0 || unSelectStrokeColor != 0) {
            val unSelectDrawable = getDrawableBg(bindOrientation, unSelectColor, unSelectEndColor)
            unSelectDrawable.setBgRadius(
                radius,
                topLeftRadius,
                topRightRadius,
                bottomRightRadius,
                bottomLeftRadius
            )
            if (unSelectStrokeColor != 0) {
                unSelectDrawable.setStroke(unSelectStrokeWidth.toInt(), unSelectStrokeColor)
            }
            stateListDrawable.addState(
                intArrayOf(-android.R.attr.state_selected),
                unSelectDrawable
            )
        }
        //按压状态
        if (pressColor != 0) {
            // Press drawables are always solid, unlike the selected and unselected drawables,
            // which may be gradients.
            val pressDrawable = GradientDrawable()
            pressDrawable.setColor(pressColor)
            pressDrawable.setBgRadius(
                radius,
                topLeftRadius,
                topRightRadius,
                bottomRightRadius,
                bottomLeftRadius
            )
            if (pressStrokeColor != 0) {
                pressDrawable.setStroke(pressStrokeWidth.toInt(), pressStrokeColor)
            }
            stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressDrawable)
        }
        //默认状态
        if (unPressColor != 0) {
            // The unpressed drawable never gets a stroke.
            val unPressDrawable = GradientDrawable()
            unPressDrawable.setColor(unPressColor)
            unPressDrawable.setBgRadius(
                radius,
                topLeftRadius,
                topRightRadius,
                bottomRightRadius,
                bottomLeftRadius
            )
            stateListDrawable.addState(intArrayOf(-android.R.attr.state_pressed), unPressDrawable)
        }
        // The background is replaced even when no state was added, which leaves an empty
        // StateListDrawable.
        background = stateListDrawable
    }

    private fun GradientDrawable.setBgRadius(
        radius: Float = 0f,
        topLeftRadius: Float = 0f,
        topRightRadius: Float = 0f,
        bottomRightRadius: Float = 0f,
        bottomLeftRadius: Float = 0f,
    ) {
        // A nonzero radius overrides all four per-corner values. The cornerRadii array takes x/y
        // pairs clockwise from top-left, so topLeftRadius 8 and the rest 0 gives
        // [8,8,0,0,0,0,0,0].
        if (radius == 0f) {
            cornerRadii = floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            )
        } else {
            cornerRadius = radius
        }
    }

    @BindingAdapter("showOrGone")
    @JvmStatic
    fun View.showOrGone(show: Boolean) {
        if (show) {
            visibility = View.VISIBLE
        } else {
            // GONE also frees the view's layout space, unlike INVISIBLE below, which keeps it.
            visibility = View.GONE
        }
    }

    @BindingAdapter("showOrInVisible")
    @JvmStatic
    fun View.showOrInVisible(show: Boolean) {
        if (show) {
            visibility = View.VISIBLE
        } else {
            visibility = View.INVISIBLE
        }
    }

    @BindingAdapter("translucent")
    @JvmStatic
    fun View.translucent(enable: Boolean) {
        // Logs every bound value before applying it.
        logd("translucent $enable")
        if (enable) {
            alpha = 0.5f
        } else {
            alpha = 1.0f
        }
    }
}
