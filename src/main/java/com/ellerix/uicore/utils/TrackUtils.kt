/*
 * Reads the physical display size and density to report the screen as a "width*height" string in
 * dp, and trims trailing zeros from floats.
 */
package com.ellerix.uicore.utils

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import java.math.BigDecimal
import kotlin.math.roundToInt

object TrackUtils {

    private fun px2dip(context: Context, pxValue: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Adds 0.5 before roundToInt: 1080 px at density 2.75 is 392.7, plus 0.5 is 393.2, which
        // gives 393.
        return (pxValue / scale + 0.5f).roundToInt()
    }

    fun getDisplayMetrics(context: Context): DisplayMetrics {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        // getRealMetrics reports the full display, including areas taken by system decorations.
        wm.defaultDisplay.getRealMetrics(outMetrics)
        return outMetrics
    }

    fun getScreenResolution(context: Context, check: Boolean = false): String {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenSize = Point()
        wm.defaultDisplay.getRealSize(screenSize)
        var width = screenSize.x
        var height = screenSize.y

        width = px2dip(context, width)
        height = px2dip(context, height)
        // check rounds each dp side down to a multiple of ten, so 393*873 becomes 390*870.
        if (check)
            if (width % 10 != 0) {
                width = (width / 10) * 10
            }
        if (check)
            if (height % 10 != 0) {
                height = (height / 10) * 10
            }
        return "$width*$height"
    }

    fun removeTrailingZeros(data: Float): String {
        // Builds from the Float's string form, so 2.0f yields "2" and 1.50f yields "1.5".
        val bd = BigDecimal("$data")
        return bd.stripTrailingZeros().toPlainString()
    }

}
