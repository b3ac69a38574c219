/*
 * Checks TTSUtils with Robolectric's TextToSpeech shadow: text is spoken once the engine reports
 * init, and the finish callback runs. Stopping another position leaves the current utterance
 * alone.
 */
package com.ellerix.uicore.utils

import android.speech.tts.TextToSpeech
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class TTSUtilsTest {

    @Test
    fun speaksOnceReadyAndStopsOnlyItsOwnPosition() {
        var done = 0
        TTSUtils.play("Episode one", 1) { done++ }
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Nothing is spoken until the engine reports SUCCESS; the queued text is then spoken.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("Episode one", tts.lastSpokenText)
        tts.utteranceProgressListener.onDone("TTSUtils")
        assertEquals(1, done)

        // The engine is already ready, so this text is spoken at once.
        TTSUtils.play("Episode two", 2) { done++ }
        assertEquals("Episode two", tts.lastSpokenText)
        // Position 1 has finished, so stopping it leaves the utterance for position 2 running, and
        // its onDone still counts.
        TTSUtils.stopPosition(1)
        tts.utteranceProgressListener.onDone("TTSUtils")
        assertEquals("another position does not stop it", 2, done)
        TTSUtils.stopPosition(2)
        assertTrue(tts.isStopped)
        tts.utteranceProgressListener.onDone("TTSUtils")
        // After stopPosition(2) the engine is stopped, and a late onDone no longer calls the
        // callback.
        assertEquals("no callback after a stop", 2, done)
    }
}
