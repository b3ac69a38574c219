/*
 * Builder collects Colors and Drawables, each defaulting to a new instance, with setters that
 * chain. build pushes them into UiCoreApp and returns nothing.
 */
package com.ellerix.uicore

import com.ellerix.uicore.theme.Colors
import com.ellerix.uicore.theme.Drawables

class UiCoreConfig {
    class Builder {
        internal var colors: Colors = Colors()
        internal var drawables = Drawables()

        fun setColors(colors: Colors): Builder {
            this.colors = colors
            return this
        }

        fun setDrawables(drawables: Drawables): Builder {
            this.drawables = drawables
            return this
        }


        /**
         * Calling build again replaces whatever UiCoreApp held before.
         */
        fun build() {
            UiCoreApp.setField(this@Builder)
        }
    }
}
