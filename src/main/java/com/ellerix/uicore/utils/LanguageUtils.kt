/*
 * Keeps the app's list of offered languages and the chosen locale string, stored in MMKV under one
 * key, and applies that choice to a Context. The chosen string is matched against the registered
 * list, falling back to English. When nothing is stored, the device's default locale string is
 * used for that match. changeAppLanguage does nothing unless setUseLanguageEnable(true) was called
 * first.
 */
package com.ellerix.uicore.utils

import android.content.Context
import android.content.res.Configuration
import com.ellerix.uicore.ext.logd
import java.util.Locale
import smb.z.base.mmkv.MMKVUtil

object LanguageUtils {
    private const val LANGUAGE_LOCALE = "LANGUAGE_LOCALE"
    private val languageItems: ArrayList<LanguageType> = ArrayList()

    val languages: List<LanguageType>
        get() = languageItems

    var useLanguage: Boolean = false
        private set

    private val languageLocaleString: String
        get() {
            var localeString = MMKVUtil.decodeString(LANGUAGE_LOCALE).orEmpty()
            if (localeString.isEmpty()) {
                localeString = getCurrentLocale().toString()
            }
            return localeString
        }

    fun setLanguages(languageList: List<LanguageType>) {
        // Appends rather than replaces, so repeated calls add duplicates, and lookups use the
        // first match.
        languageItems.addAll(languageList)
    }

    fun setLanguageLocal(languageLocale: String) {
        MMKVUtil.encodeString(LANGUAGE_LOCALE, languageLocale)
    }

    fun useLocal(): Locale {
        return getLanguageType(languageLocaleString).locale
    }

    private fun getLanguageType(languageLocale: String): LanguageType {
        // Compares Locale.toString forms such as "zh_CN", so a stored "zh" does not match a
        // "zh_CN" entry and falls back to English.
        val languageTypeList = languageItems.filter { languageType ->
            languageType.locale.toString() == languageLocale
        }
        return if (languageTypeList.isEmpty()) {
            LanguageType.ENGLISH
        } else {
            languageTypeList[0]
        }
    }

    fun getCurrentLocale(): Locale {
        return Locale.getDefault()
    }

    fun isEnText(): Boolean {
        return getCurrentLocale().language == LanguageType.ENGLISH.locale.language

    }

    fun setUseLanguageEnable(enable: Boolean) {
        useLanguage = enable
    }

    fun changeAppLocale(context: Context, locale: Locale): Context {
        val resources = context.resources
        val configuration = resources.configuration
        // Mutates the configuration held by the context's resources before building a new Context
        // from it; callers must use the returned Context.
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * The default argument reads the stored or default locale at call time.
     */
    fun changeAppLanguage(context: Context, languageLocale: String = useLocal().toString()): Context {
        if (!useLanguage) {
            return context
        }
        val language = getLanguageType(languageLocale).locale
        "changeAppLanguage ${languageLocale} ${language}".logd()
        return changeAppLocale(context, language)
    }
}
