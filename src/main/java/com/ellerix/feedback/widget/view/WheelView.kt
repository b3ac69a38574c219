package com.ellerix.feedback.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ellerix.feedback.adapter.WheelAdapter
import kotlin.math.roundToInt

/**
 * A wheel of text items: itemsVisibleCount rows, the middle one the current item, the others
 * fading. A vertical drag turns it row by row (round, when cyclic); a tap on a row turns that row
 * to the middle.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var adapter: WheelAdapter<*>? = null
        set(value) { field = value; invalidate() }
    var currentItem = 0
        set(value) { field = value; invalidate() }
    var itemsVisibleCount = 5
        set(value) { field = value; invalidate() }
    var isCyclic = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
        color = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textColor)).run {
            getColor(0, 0xFF000000.toInt()).also { recycle() }
        }
    }
    /**
     * coerceAtLeast(1) avoids a division by zero when itemsVisibleCount is 0 or below.
     */
    private val rowHeight get() = height / itemsVisibleCount.coerceAtLeast(1)
    private var downY = 0f
    private var downItem = 0

    /** The item index at `steps` rows from the current one; -1 where a non-cyclic wheel ends. */
    private fun itemAt(steps: Int): Int {
        val count = adapter?.count ?: 0
        if (count == 0) return -1
        val index = currentItem + steps
        // floorMod keeps a negative index in range: currentItem 0, steps -2 and count 5 give 3.
        return if (isCyclic) Math.floorMod(index, count) else if (index in 0 until count) index else -1
    }

    override fun onDraw(canvas: Canvas) {
        val middle = itemsVisibleCount / 2
        val base = paint.color
        for (row in 0 until itemsVisibleCount) {
            // Rows past the end of a non-cyclic wheel stay blank.
            val index = itemAt(row - middle).takeIf { it >= 0 } ?: continue
            // Alpha falls with the distance from the middle: 255 in the middle, 85 one row away,
            // 63 two rows away.
            paint.alpha = if (row == middle) 255 else 255 / (2 + kotlin.math.abs(row - middle))
            // Centres the text in its row. The ascent is negative, so the baseline lands below the
            // row's middle.
            val y = rowHeight * row + rowHeight / 2f - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(adapter!!.getItem(index).toString(), width / 2f, y, paint)
        }
        // Alpha is part of the colour, so this undoes the fading applied in the loop.
        paint.color = base
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without an adapter the touch is not consumed.
        val count = adapter?.count ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = event.y; downItem = currentItem }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val moved = downY - event.y
                // An up within a quarter row of the down point is a tap, not a drag.
                val steps = if (event.actionMasked == MotionEvent.ACTION_UP && kotlin.math.abs(moved) < rowHeight / 4f)
                    (event.y / rowHeight).toInt() - itemsVisibleCount / 2 // a tap: that row to the middle
                else (moved / rowHeight).roundToInt()
                val index = downItem + steps
                // A non-cyclic wheel stops at its first and last item.
                val item = if (isCyclic) Math.floorMod(index, count) else index.coerceIn(0, count - 1)
                if (item != currentItem) currentItem = item
                // Calling performClick on ACTION_UP keeps click listeners and accessibility
                // services informed of the tap.
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
            }
        }
        return true
    }

    override fun performClick() = super.performClick()
}
