package com.ellerix.uicore.ext

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

/**
 * Weak keys let a view be collected along with its last click time.
 */
private val lastClickTimes = WeakHashMap<View, Long>()

/**
 * Runs onClick at most once per time milliseconds on this view, so quick repeated taps count once.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, onClick: (T) -> Unit) {
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTimes[this]
        // The first click on a view always runs.
        if (last == null || now - last >= time) {
            lastClickTimes[this] = now
            onClick(this)
        }
    }
}

/**
 * Runs action each time this view loses focus.
 */
fun View.loseFocus(action: () -> Unit) {
    setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) action() }
}
