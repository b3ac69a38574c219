/*
 * Supplies the addresses of the in-app web pages. Each getter checks LanguageUtils.isZH() on every
 * call and returns the variant with a language path segment when it is true, otherwise the default
 * path. A language switch therefore applies on the next call.
 */
package smb.z.base.util

import smb.z.base.language.LanguageUtils

/**
 * app内部web链接access
 */
object UrlHelper {

    fun getAboutUsUrl(): String {
        return if(LanguageUtils.isZH()) "https://www.shortvideo.example/tc/about-us/" else "https://www.shortvideo.example/about-us/"
    }
    fun getPrivacyPolicyUrl(): String{
        return if(LanguageUtils.isZH()) "https://www.shortvideo.example/tc/privacy-policy/" else "https://www.shortvideo.example/privacy-policy/"
    }
    fun getTermsConditionsUrl(): String{
        return if(LanguageUtils.isZH()) "https://www.shortvideo.example/tc/terms-conditions/" else "https://www.shortvideo.example/terms-conditions/"
    }
}
