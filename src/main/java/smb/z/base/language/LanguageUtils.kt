/*
 * Keeps the chosen language as a LocaleInfoBean cached in memory and persisted through MMKV, and
 * maps it to display names, a Locale, a server code and an Android Configuration. Every reader
 * goes through getCurrentLocaleInfo, which tries the cache first, then storage, then the system
 * default; saving updates the cache and storage together. getCurrentLocaleInfo does not cache the
 * system-default fallback, but setConfiguration caches whatever it receives.
 */
package smb.z.base.language

import android.content.Context
import android.content.res.Configuration
import java.util.Locale
import smb.z.base.log.logd
import smb.z.base.mmkv.MMKVUtil

/**
 * 应用语言的保存、读取与切换
 */
object LanguageUtils {
    private const val TAG: String = "LanguageUtils"

    private const val KV_LOCALE_KEY = "Locale_Info_Bean"
    private var _languageInfo: LocaleInfoBean? = null

    fun getDisplayName(): String {
        // Only the Chinese language code gives 繁体中文; Japanese and French fall to English here,
        // unlike the Locale overload.
        return when (getCurrentLocaleInfo().lang) {
            Locale.CHINESE.language -> "繁体中文"
            else -> "English"
        }
    }

    fun saveLocaleInfo(lang: String, country: String) {
        saveLocaleInfo(LocaleInfoBean(lang, country))
    }

    fun getDisplayName(locale: Locale): String {
        // Locale equality compares language, country and variant, so for example zh_HK or en_US
        // falls through to English.
        return when (locale) {
            Locale.SIMPLIFIED_CHINESE -> "简体中文"
            Locale.CHINESE -> "简体中文"
            Locale.TRADITIONAL_CHINESE -> "繁体中文"
            Locale.JAPANESE -> "日本語"
            Locale.FRENCH -> "Français"
            else -> "English"
        }
    }

    fun saveLocaleInfo(locale: Locale) {
        saveLocaleInfo(LocaleInfoBean(locale.language, locale.country))
    }

    private fun saveLocaleInfo(info: LocaleInfoBean) {
        _languageInfo = info
        MMKVUtil.encodeParcelable(KV_LOCALE_KEY, info)
    }

    private fun getLocaleByLanguage(info: LocaleInfoBean): Locale {
        val language = info.lang ?: Locale.getDefault().language
        val locale = when (language) {
            // Any country other than CN, for example HK or an empty country, maps to traditional
            // Chinese.
            Locale.CHINESE.language -> when (info.country) {
                Locale.SIMPLIFIED_CHINESE.country -> Locale.SIMPLIFIED_CHINESE
                else -> Locale.TRADITIONAL_CHINESE
            }
            Locale.JAPANESE.language -> Locale.JAPANESE
            Locale.FRENCH.language -> Locale.FRENCH
            Locale.ENGLISH.language -> Locale.ENGLISH
            else -> Locale.ENGLISH
        }
        logd("LanguageUtils getLocaleByLanguage: " + locale.language, TAG)
        return locale
    }

    fun getCurrentLocale(): Locale {
        return getLocaleByLanguage(getCurrentLocaleInfo())
    }

    fun getCurrentLocaleInfo(): LocaleInfoBean {
        _languageInfo?.let {
            return it
        }
        val savedInfo = MMKVUtil.decodeParcelable(KV_LOCALE_KEY, LocaleInfoBean::class.java)
        if (null != savedInfo) {
            _languageInfo = savedInfo
            return savedInfo
        }

        val locale = Locale.getDefault()
        logd("语言值:${locale.language}", TAG)
        return LocaleInfoBean(locale.language, locale.country)
    }

    // 后台请求使用
    fun getServerLanguage(): String {
        val lang = getCurrentLocaleInfo().lang
        return when (lang) {
            // Every Chinese variant, simplified included, is sent as TC; fr becomes FR, and an
            // unlisted language such as German falls back to EN.
            Locale.CHINESE.language -> "TC"
            Locale.JAPANESE.language -> "JP"
            Locale.ENGLISH.language, Locale.FRENCH.language -> lang.uppercase()
            else -> Locale.ENGLISH.language.uppercase()
        }
    }

    /**
     * These checks use contains rather than equality, so a lang value that merely includes the
     * code also matches.
     */
    fun isEN() =
        getCurrentLocaleInfo().lang.contains(Locale.ENGLISH.language)

    fun isFR() =
        getCurrentLocaleInfo().lang.contains(Locale.FRENCH.language)

    fun isJP() =
        getCurrentLocaleInfo().lang.contains(Locale.JAPANESE.language)

    fun isZH() =
        getCurrentLocaleInfo().lang.contains(Locale.CHINESE.language)

    fun setConfiguration(context: Context): Context {
        val info = getCurrentLocaleInfo()
        // Caching here, even a system-default fallback, makes later reads skip storage and keeps
        // the language fixed until the next save.
        _languageInfo = info
        val locale = getLocaleByLanguage(info)
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        logd("setConfiguration:  ${locale.language}", "Language")
        logd("setConfiguration country:  ${locale.country} ..", "Language")
        // The locale only takes effect for resources loaded through the returned context.
        return context.createConfigurationContext(configuration)
    }
}
