/*
 * Saves locales through LanguageUtils and checks what each one changes: the first locale of a
 * freshly built activity, the server language code, and the terms URL. The finally block saves
 * English again, because the saved choice stays in storage for later tests.
 */
package smb.z.base.language

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import smb.z.base.activity.BaseAppCompatActivity
import smb.z.base.util.UrlHelper

@RunWith(RobolectricTestRunner::class)
class LanguageUtilsTest {

    @Test
    fun aSavedLocaleReachesActivitiesAndTheServerCode() {
        try {
            // Plain Chinese is saved, but the activity gets Traditional Chinese, the server code
            // is "TC" and the terms URL contains the "/tc/" path.
            LanguageUtils.saveLocaleInfo(Locale.CHINESE)
            val activity = Robolectric.buildActivity(BaseAppCompatActivity::class.java).setup().get()
            assertEquals(Locale.TRADITIONAL_CHINESE, activity.resources.configuration.locales[0])
            assertEquals("TC", LanguageUtils.getServerLanguage())
            assertTrue(UrlHelper.getTermsConditionsUrl().contains("/tc/"))

            LanguageUtils.saveLocaleInfo("de", "DE")
            assertEquals("unknown languages fall back to English", Locale.ENGLISH, LanguageUtils.getCurrentLocale())
            assertEquals("EN", LanguageUtils.getServerLanguage())
            // French keeps its own server code, "FR".
            LanguageUtils.saveLocaleInfo(Locale.FRENCH)
            assertEquals("FR", LanguageUtils.getServerLanguage())
            // Unlike plain Chinese, Simplified Chinese is kept as it is.
            LanguageUtils.saveLocaleInfo(Locale.SIMPLIFIED_CHINESE)
            assertEquals(Locale.SIMPLIFIED_CHINESE, LanguageUtils.getCurrentLocale())
        } finally {
            LanguageUtils.saveLocaleInfo(Locale.ENGLISH)
        }
    }
}
