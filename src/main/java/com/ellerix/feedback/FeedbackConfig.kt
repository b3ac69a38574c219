/*
 * Collects feedback settings through a fluent builder whose setters each return the same instance.
 * build hands the builder to FeedbackApp.setField instead of returning a config object.
 */
package com.ellerix.feedback

import com.ellerix.feedback.theme.Colors
import com.ellerix.feedback.theme.Drawables

class FeedbackConfig{

    class Builder{
        /**
         * These empty defaults pass through setField, but FeedbackApp.getPid and getAppName throw
         * until real values are set.
         */
        internal var pid: String = ""
        internal var appName: String = ""
        internal var cbsApi: String = ""
        internal var colors = Colors()
        internal var drawables = Drawables()

        fun setPid(pid: String): Builder {
            this.pid = pid
            return this
        }

        fun setAppName(appName: String): Builder {
            this.appName = appName
            return this
        }

        fun setCbsApi(api: String): Builder {
            this.cbsApi = api
            return this
        }

        fun setColors(colors: Colors): Builder {
            this.colors = colors
            return this
        }

        fun setDrawables(icons: Drawables): Builder {
            this.drawables = icons
            return this
        }

        /**
         * Returns nothing; calling it again reapplies the current values globally.
         */
        fun build(){
            FeedbackApp.setField(this)
        }
    }
}
