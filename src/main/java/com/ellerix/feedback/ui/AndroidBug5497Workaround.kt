package com.ellerix.feedback.ui

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Android bug 5497: with a translucent status bar adjustResize does not resize the window for the
 * keyboard. This sizes the content view to the visible part of the window on every layout.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    /**
     * The activity's own layout, so setContentView must have run before this is created.
     */
    private val child: View = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        child.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val visible = Rect().also { child.getWindowVisibleDisplayFrame(it) }
        val usableHeightNow = visible.bottom
        // Layouts that leave the visible bottom unchanged stop here, so requestLayout below cannot
        // retrigger itself endlessly.
        if (usableHeightNow == usableHeightPrevious) return
        val fullHeight = child.rootView.height
        // More than a quarter of the screen hidden means the keyboard is up.
        child.layoutParams.height = if (fullHeight - usableHeightNow > fullHeight / 4) usableHeightNow else ViewGroup.LayoutParams.MATCH_PARENT
        child.requestLayout()
        usableHeightPrevious = usableHeightNow
    }

    companion object {
        fun assistActivity(activity: Activity) {
            // The layout listener holds the instance, so the caller need not keep it.
            AndroidBug5497Workaround(activity)
        }
    }
}
