package com.ellerix.uicore.utils.toast

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import com.ellerix.uicore.R
import com.ellerix.uicore.UiCoreApp
import com.ellerix.uicore.databinding.UicoreViewToastCustomBinding

/**
 * Toasts in the uicore_view_toast_custom layout, in the toast colours of UiCoreApp's Colors.
 */
object SelfToastUtils {
    /**
     * Set by UiCoreApp.initialize; toasts are built on it.
     */
    var context: Context? = null

    /**
     * Adding 0.5 rounds to the nearest pixel: 10dp at density 2.625 is 26.25, plus 0.5 is 26.75,
     * giving 26.
     */
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    class Builder(private val context: Context) {
        /** 0 keeps the toast's default gravity; the margins are its x and y offsets. */
        var gravity = 0
        /** Shows the app's icon before the text. */
        var iconVisible = false
        var textSizeDp = 14
        var text: CharSequence = ""
        /** Error toasts take the error background. */
        var isError = false
        var marginX = 0
        var marginY = 0

        fun build(): Toast {
            val binding = DataBindingUtil.inflate<UicoreViewToastCustomBinding>(
                LayoutInflater.from(context), R.layout.uicore_view_toast_custom, null, false
            )
            // The layout's root must be a CardView, or this cast throws.
            val card = binding.root as CardView
            val colors = UiCoreApp.colors
            card.setCardBackgroundColor(if (isError) colors.toastErrorBackground else colors.toastBackground)
            val textView = card.findViewById<TextView>(R.id.toast_text)
            textView.text = text
            textView.setTextColor(colors.toastText)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp.toFloat())
            // 0 as the start drawable means no icon.
            val icon = if (iconVisible) context.applicationInfo.icon else 0
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            val toast = Toast(context)
            toast.view = card
            toast.duration = Toast.LENGTH_SHORT
            // A gravity of 0 keeps the toast's own gravity, but the offsets are still applied.
            toast.setGravity(if (gravity == 0) toast.gravity else gravity, marginX, marginY)
            return toast
        }
    }
}
