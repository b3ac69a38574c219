package smb.z.widget.toast

import android.widget.Toast
import com.hjq.toast.ToastParams
import com.hjq.toast.Toaster
import com.hjq.toast.style.CustomToastStyle
import smb.z.widget.R

fun String.showErrorToast() {
    val params = ToastParams()
    params.apply {
        // Qualified this is needed because bare this inside apply means the ToastParams.
        text = this@showErrorToast
        // Errors show for Toast.LENGTH_LONG; the success toast keeps the default.
        duration = Toast.LENGTH_LONG
        style = CustomToastStyle(R.layout.item_global_error_toast)
    }
    Toaster.show(params)
}

fun String.showSuccessfulToast() {
    val params = ToastParams()
    params.apply {
        text = this@showSuccessfulToast
        style = CustomToastStyle(R.layout.item_global_successful_toast)
    }
    Toaster.show(params)
}

// The form most callers use; the JVM name keeps it apart from the extension's
@JvmName("showErrorToastOf")
fun showErrorToast(msg: String) = msg.showErrorToast()

@JvmName("showSuccessfulToastOf")
fun showSuccessfulToast(msg: String) = msg.showSuccessfulToast()
