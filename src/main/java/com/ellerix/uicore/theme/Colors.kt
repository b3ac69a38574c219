package com.ellerix.uicore.theme

import androidx.annotation.ColorInt
import com.ellerix.uicore.R
import com.ellerix.uicore.ext.resColor

/**
 * 颜色
 */
data class Colors(
    @ColorInt
    val primaryText: Int = resColor(R.color.text_color_primary),
    @ColorInt
    val toolbarBackground: Int= resColor(R.color.colorPrimary),
    @ColorInt
    val toastText: Int= resColor(R.color.white_color),
    @ColorInt
    val toastBackground: Int= resColor(R.color.black_color),
    @ColorInt
    val toastErrorBackground: Int= resColor(R.color.black_color),
    @ColorInt
    val loadText: Int=resColor(R.color.layout_loading_text_color),
    @ColorInt
    val loadBackground: Int= resColor(R.color.layout_loading_color),
)
