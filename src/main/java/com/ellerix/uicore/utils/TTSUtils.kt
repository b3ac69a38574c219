/*
 * Speaks text through a single lazily created TextToSpeech engine and reports completion through a
 * callback. play records the caller's position and finish callback. The first call creates the
 * engine and speaks from its init listener; later calls speak directly, replacing any current
 * utterance. stopPosition stops only when the given position is the one last played, and stop
 * clears the callback so it no longer fires.
 */
package com.ellerix.uicore.utils

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.ellerix.uicore.UiCoreApp
import com.ellerix.uicore.ext.logd

object TTSUtils {

    private var tts: TextToSpeech? = null

    fun play(content: String, position: Int, finish: () -> Unit) {
        currentPlayPosition = position
        finishInvoke = finish

        if (tts == null) {
            // speak once the engine has finished initialising
            tts = TextToSpeech(UiCoreApp.appCxt) {
                tts?.apply {
                    setPitch(0.9f)
                    setSpeechRate(1.0f)
                    speak(content, TextToSpeech.QUEUE_FLUSH, null, this@TTSUtils.javaClass.simpleName)

                    // onDone and onError both fire the callback, so the caller learns the
                    // utterance ended either way.
                    setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                        override fun onStart(utteranceId: String?) {
                        }

                        override fun onDone(utteranceId: String?) {
                            "TTSUtils onDone".logd()
                            finishInvoke?.invoke()
                        }

                        override fun onError(utteranceId: String?) {
                            finishInvoke?.invoke()
                        }
                    })
                }
            }
        } else {
            tts?.speak(content, TextToSpeech.QUEUE_FLUSH, null, "TTSUtils")
        }
    }

    private var currentPlayPosition = 0
    fun stopPosition(position: Int) {
        if (position == currentPlayPosition) {
            stop()
            currentPlayPosition = 0
        }
    }

    fun stop() {
        tts?.stop()
        "TTSUtils stop".logd()
        finishInvoke = null
    }

    internal var finishInvoke: (() -> Unit)? = null

}
