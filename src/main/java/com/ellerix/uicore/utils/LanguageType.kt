/*
 * Pairs a Locale with a display name; @Parcelize makes it Parcelable for Bundles and Intents.
 */
package com.ellerix.uicore.utils

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Locale

@Parcelize
data class LanguageType(val locale: Locale, val languageName: String) : Parcelable {

    companion object {
        /**
         * Fallback that LanguageUtils returns when no registered entry matches.
         */
        internal val ENGLISH = LanguageType(Locale.ENGLISH, "English")
    }
}
