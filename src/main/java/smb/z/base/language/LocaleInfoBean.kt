/*
 * Parcelable language and country pair that LanguageUtils persists through MMKV.
 */
package smb.z.base.language

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class LocaleInfoBean(val lang: String, val country: String) : Parcelable
