/*
 * Holds process-wide feedback settings in a singleton. initialize starts the UI core and installs
 * the preview image loader. setField is called from FeedbackConfig.Builder.build; it copies the
 * builder's values and pushes a derived theme to UiCoreConfig. Reading the lateinit fields before
 * setField runs throws.
 */
package com.ellerix.feedback

import android.app.Application
import com.ellerix.feedback.theme.Colors
import com.ellerix.feedback.theme.Drawables
import com.ellerix.feedback.widget.ImageLoader
import com.ellerix.uicore.UiCoreApp
import com.ellerix.uicore.UiCoreConfig
import com.previewlibrary.ZoomMediaLoader

object FeedbackApp {
    /**
     * Only setField can assign it.
     */
    internal lateinit var cbsApi: String
        private set
    internal lateinit var drawables: Drawables
    internal lateinit var colors: Colors

    private lateinit var appName: String

    private lateinit var pid: String

    internal fun getAppName(): String {
        // Before setField runs, this throws UninitializedPropertyAccessException; an empty value
        // means the builder's default was kept.
        if (appName.isEmpty()) {
            throw Exception("AppName is empty, please set a value")
        }
        return appName
    }

    internal fun getPid(): String {
        if (pid.isEmpty()) {
            throw Exception("Pid is empty, please set a value")
        }
        return pid
    }


    fun initialize(app: Application, isDebug: Boolean) {
        UiCoreApp.initialize(app,isDebug)
        ZoomMediaLoader.getInstance().loader = ImageLoader()
    }

    /**
     * Each call overwrites every field, so the latest build wins.
     */
    internal fun setField(build: FeedbackConfig.Builder) {
        appName = build.appName
        pid = build.pid
        cbsApi = build.cbsApi
        drawables = build.drawables
        // These fields must be assigned before the theme below is built, because it reads colors
        // and drawables from them.
        colors = build.colors

        // The primary text color is reused for the loading text
        UiCoreConfig.Builder().setColors(
            com.ellerix.uicore.theme.Colors(
                primaryText = colors.primaryText,
                toolbarBackground = colors.background,
                toastText = colors.toastText,
                toastBackground = colors.toastBackground,
                toastErrorBackground = colors.toastErrorBackground,
                loadText = colors.primaryText,
                loadBackground = colors.loadBackground
            )
        ).setDrawables(com.ellerix.uicore.theme.Drawables(drawables.iconBackId, drawables.iconLoadingId)).build()
    }

}
