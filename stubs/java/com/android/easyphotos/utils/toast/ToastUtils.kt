// Stand-in for the EasyPhotos fork (com.android.easyphotos), which no registry serves: the album's
// messages, shown the caller's way.
package com.android.easyphotos.utils.toast

import android.widget.Toast
import com.android.easyphotos.setting.Setting

class ToastUtils private constructor() {
    /** Shows the album's messages; unset, they show as plain toasts. */
    var showToast: ((String) -> Unit)? = null

    fun show(context: android.content.Context, message: String) =
        showToast?.invoke(message) ?: Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

    companion object {
        private val instance = ToastUtils()
        fun getInstance() = instance
    }
}
