/*
 * Holds drawable resource ids for themed icons and the web progress bar, with library defaults,
 * and resolves three of them to Drawable objects when constructed.
 */
package com.ellerix.uicore.theme

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.ellerix.uicore.R
import com.ellerix.uicore.ext.resDrawable

/**
 * 图片资源
 */
data class Drawables(@DrawableRes val iconBackId: Int = R.drawable.icon_back,
                     @DrawableRes val iconLoadingId: Int = R.drawable.icon_loding,
                     @DrawableRes val iconNetworkErrorId: Int = R.drawable.icon_default_network_error,
                     @DrawableRes val webProgressBarId: Int = R.drawable.webview_progressbar) {
    /**
     * These body properties are outside equals and outside copy's parameters, so a copy made with
     * new ids resolves fresh Drawables.
     */
    val loading :Drawable= resDrawable(iconLoadingId)
    val networkError: Drawable = resDrawable(iconNetworkErrorId)
    val  webProgressBar :Drawable = resDrawable(webProgressBarId)
}
