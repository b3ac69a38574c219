package smb.z.user.profile

import java.util.Locale

import kotlinx.coroutines.delay

import smb.z.base.language.LanguageUtils
import smb.z.base.util.ActivityManager

/**
 * Saves the locale and then recreates every activity so the new language takes effect.
 */
internal suspend fun applyLocale(locale: Locale) {
    // Short pause before recreating activities.
    delay(100L)
    LanguageUtils.saveLocaleInfo(locale)
    ActivityManager.allActivityRecreate()
}
