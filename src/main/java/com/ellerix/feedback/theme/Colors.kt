/*
 * Holds the feedback color palette as ARGB ints. Every default is read from a color resource via
 * resColor each time an instance is built, so callers override only the colors that differ.
 */
package com.ellerix.feedback.theme

import androidx.annotation.ColorInt
import com.ellerix.feedback.R
import com.ellerix.uicore.ext.resColor

data class Colors(
    @ColorInt val primaryText: Int = R.color.feedback_primary_text.resColor(),//主文本颜色
    @ColorInt val background: Int = R.color.feedback_background.resColor(),//全局背景颜色
    @ColorInt val dialogBackground: Int = R.color.feedback_dialog_background.resColor(), //弹窗背景颜色
    @ColorInt val rectBackground: Int = R.color.feedback_rect_background.resColor(),//矩形背景颜色
    @ColorInt val accent: Int = R.color.feedback_accent.resColor(),// 次级颜色，主要用于按钮背景颜色等
    @ColorInt val accentText: Int = R.color.feedback_on_accent.resColor(),//次级文本颜色
    @ColorInt val toastText: Int = R.color.feedback_toast_text.resColor(),//Toast文字色
    @ColorInt val toastBackground: Int = R.color.feedback_toast_background.resColor(),//Toast背景色
    @ColorInt val toastErrorBackground: Int = R.color.feedback_toast_background.resColor(),//错误提示Toast背景色
    @ColorInt val loadBackground: Int = R.color.feedback_background.resColor(), //数据加载背景色
) {
    /**
     * Keeps primaryText's RGB bits and sets the alpha to 0x1A (26/255, about 10%), so 0xFF333333
     * becomes 0x1A333333. Because it is a body property, copy() recomputes it, but equals and
     * hashCode ignore it.
     */
    @ColorInt
    val primaryText1A: Int = (primaryText and 0xffffff) or 0x1A000000
    /**
     * Uses the same mask with alpha 0x4D, about 30% opacity.
     */
    @ColorInt
    val primaryText4D: Int = (primaryText and 0xffffff) or 0x4D000000
}
