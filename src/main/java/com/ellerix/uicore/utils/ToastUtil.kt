/*
 * Shows one short toast at a time on the app context, cancelling the previous toast before each
 * new message.
 */
package com.ellerix.uicore.utils

import android.widget.Toast
import com.ellerix.uicore.UiCoreApp

object ToastUtil {
    private var toast: Toast? = null

    @JvmStatic
    fun show(message: String?) {
        if (message.isNullOrEmpty()) {
            return
        }
        hide()
        toast = Toast.makeText(UiCoreApp.appCxt, message, Toast.LENGTH_SHORT)
        toast?.show()
    }

    @JvmStatic
    fun hide() {
        toast?.cancel()
    }
}
