/*
 * Groups the drawable resource ids for the feedback screens' icons. The defaults point at the
 * module's own drawables, and callers can pass other ids to reskin single icons.
 */
package com.ellerix.feedback.theme

import androidx.annotation.DrawableRes
import com.ellerix.feedback.R

data class Drawables(
    @DrawableRes val iconAddId: Int = R.drawable.feedback_icon_add, //添加图标
    @DrawableRes val iconCloseId: Int = R.drawable.feedback_icon_close, //关闭图标
    @DrawableRes val iconBackId: Int = R.drawable.feedback_icon_back, //返回图标
    @DrawableRes val iconEnterId: Int = R.drawable.feedback_icon_enter, //进入图标
    @DrawableRes val iconLoadingId: Int = R.drawable.icon_loding //加载loading图标
)
