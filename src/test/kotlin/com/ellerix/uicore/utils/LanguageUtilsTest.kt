/*
 * Checks that a locale chosen through LanguageUtils is applied to a BaseActivity's configuration,
 * and that an unknown tag falls back to English. The finally block restores the global language
 * state for the other tests.
 */
package com.ellerix.uicore.utils

import com.ellerix.uicore.base.BaseActivity
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Layout id 0 gives no content view; only the configuration is checked.
 */
class PlainActivity : BaseActivity() {
    override fun getLayoutID() = 0
}

@RunWith(RobolectricTestRunner::class)
class LanguageUtilsTest {

    @Test
    fun theChosenLocaleReachesABaseActivity() {
        try {
            LanguageUtils.setLanguages(listOf(LanguageType(Locale.JAPAN, "日本語")))
            LanguageUtils.setUseLanguageEnable(true)
            // "ja_JP" matches the Locale.JAPAN entry in the list given.
            LanguageUtils.setLanguageLocal("ja_JP")
            assertEquals(Locale.JAPAN, LanguageUtils.useLocal())
            val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
            assertEquals(Locale.JAPAN, activity.resources.configuration.locales[0])

            LanguageUtils.setLanguageLocal("xx_YY")
            assertEquals("an unknown locale falls back to English", Locale.ENGLISH, LanguageUtils.useLocal())
        } finally {
            LanguageUtils.setUseLanguageEnable(false)
            LanguageUtils.setLanguageLocal("")
        }
    }
}
