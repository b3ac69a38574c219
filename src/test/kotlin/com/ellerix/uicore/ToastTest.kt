/*
 * Robolectric tests of uicore's String toast extensions. errorToast and successToast show a
 * CardView toast whose background is the error or normal colour from UiCoreApp.colors. An empty
 * string shows nothing, and calling from a thread other than the main one throws
 * IllegalStateException.
 */
package com.ellerix.uicore

import android.widget.TextView
import androidx.cardview.widget.CardView
import com.ellerix.uicore.ext.errorToast
import com.ellerix.uicore.ext.successToast
import com.ellerix.uicore.ext.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToastTest {
    private fun latest(): Pair<String, Int> {
        // Reads the text and the card's background colour from the most recent toast, so each call
        // checks the toast just shown.
        val card = ShadowToast.getLatestToast().view as CardView
        return card.findViewById<TextView>(R.id.toast_text).text.toString() to card.cardBackgroundColor.defaultColor
    }

    @Test
    fun errorAndSuccessToastsInTheirColours() {
        "Could not send".errorToast()
        assertEquals("Could not send" to UiCoreApp.colors.toastErrorBackground, latest())
        "Sent".successToast()
        assertEquals("Sent" to UiCoreApp.colors.toastBackground, latest())
        "Copied".toast()
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyTextShowsNothingAndOtherThreadsAreRefused() {
        // Clears the toasts from the other test so that the count starts at zero.
        ShadowToast.reset()
        "".errorToast()
        assertEquals(0, ShadowToast.shownToastCount())
        var error: Throwable? = null
        // The exception is caught on the worker thread and passed out through error; join() waits
        // for it before the assertion.
        Thread { error = runCatching { "x".successToast() }.exceptionOrNull() }.apply { start(); join() }
        assertTrue(error is IllegalStateException)
    }
}
