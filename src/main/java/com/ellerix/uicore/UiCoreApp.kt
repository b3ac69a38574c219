/*
 * Holds process-wide UI state: the app context, a debug flag, and theme colors and drawables.
 * initialize must run before appCxt is read, or Delegates.notNull throws. colors and drawables
 * stay unset until UiCoreConfig.Builder.build calls setField.
 */
package com.ellerix.uicore

import android.app.Application
import android.content.Context
import com.ellerix.uicore.theme.Colors
import com.ellerix.uicore.theme.Drawables
import com.ellerix.uicore.utils.toast.SelfToastUtils
import com.tencent.mmkv.MMKV
import kotlin.properties.Delegates

object UiCoreApp {
    var appCxt: Context by Delegates.notNull()
        internal set
    /**
     * Java callers see this getter as getIsDebug().
     */
    @get:JvmName("getIsDebug")
    var isDebug = false
        private set
    lateinit var colors: Colors internal set
    internal lateinit var drawables: Drawables


    fun initialize(app: Application, isDebug: Boolean) {
        appCxt = app
        this.isDebug = isDebug


        SelfToastUtils.context = app
        app.resources.getColor(R.color.transparent)
        MMKV.initialize(app)
    }

    internal fun setField(builder: UiCoreConfig.Builder) {
        colors = builder.colors
        drawables = builder.drawables
    }

}
