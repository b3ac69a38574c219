/*
 * Reports the device display as a density string and a dp-size string "width*height".
 * getPixelRatio reads the real display metrics and strips trailing zeros from their density.
 * getScreenResolution reads the real display size in pixels and converts each side to dp with
 * px2dip, which uses the resource density. When check is true, each side is rounded down to a
 * multiple of ten.
 */
package com.ellerix.track.utils

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import java.math.BigDecimal
import kotlin.math.roundToInt

object IPUtils {
    private const val DEF_IP = "0.0.0.0"
    fun getPixelRatio(context: Context): String {
        return removeTrailingZeros(getDisplayMetrics(context).density)
    }

    private fun removeTrailingZeros(data: Float): String {
        // Going through Float.toString keeps the short decimal text, so 3.0f gives "3" and 2.75f
        // stays "2.75".
        val b = BigDecimal(data.toString())
        return b.stripTrailingZeros().toPlainString()
    }

    private fun getDisplayMetrics(context: Context): DisplayMetrics {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        // Real metrics describe the full display, not the area left after system decorations.
        wm.defaultDisplay.getRealMetrics(dm)
        return dm
    }

    private fun px2dip(context: Context, pxValue: Int): Int {
        val scale = context.getResources().getDisplayMetrics().density
        // Example: 1080 px at density 2.75 is 392.7, which rounds to 393.
        return (pxValue / scale).roundToInt()
    }

    fun getScreenResolution(context: Context, check: Boolean = false): String {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getRealSize(point)
        val r = "${px2dip(context, point.x)}*${px2dip(context, point.y)}"
        if (check) {
            // Round each dimension down to a multiple of ten
            var w = px2dip(context, point.x)
            if (w % 10 != 0) {
                // Integer division truncates, so 393 becomes 390.
                w = w / 10 * 10
            }
            var h = px2dip(context, point.y)
            if (h % 10 != 0) {
                h = h / 10 * 10
            }
            return "$w*$h"
        }
        return r
    }


}
