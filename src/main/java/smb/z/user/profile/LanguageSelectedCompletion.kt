package smb.z.user.profile

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import smb.z.base.language.LocaleInfoBean

@OptIn(ExperimentalMaterial3Api::class)
class LanguageSelectedCompletion(
    private val languageSheetState: SheetState,
    private val info: LocaleInfoBean,
    private val locale: Locale,
    private val coroutineScope: CoroutineScope,
    private val showLanguageDialog: MutableState<Boolean>,
) : (Throwable?) -> Unit {
    /**
     * Runs after the hide job ends, even when it was cancelled, so visibility is checked before
     * clearing the flag.
     */
    override fun invoke(cause: Throwable?) {
        if (!languageSheetState.isVisible) {
            showLanguageDialog.value = false
        }
        // Choosing the current language only closes the sheet and recreates nothing.
        if (info.lang == locale.language) return
        // A new coroutine is needed because this handler is not a suspend function.
        coroutineScope.launch {
            applyLocale(locale)
        }
    }
}
