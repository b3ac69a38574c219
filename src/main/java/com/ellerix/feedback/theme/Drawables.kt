package com.ellerix.feedback.theme

import androidx.annotation.DrawableRes

/**
 * Fields hold resource IDs, not loaded drawables; callers must resolve them against resources.
 */
data class Drawables(
    @DrawableRes val iconAddId: Int = 2131230983, //添加图标
    @DrawableRes val iconCloseId: Int = 2131230985, //关闭图标
    @DrawableRes val iconBackId: Int = 2131230984, //返回图标
    @DrawableRes val iconEnterId: Int = 2131230986, //进入图标
    @DrawableRes val iconLoadingId: Int = 2131231233 //加载loading图标
)
