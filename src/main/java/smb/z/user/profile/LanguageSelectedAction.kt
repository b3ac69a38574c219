package smb.z.user.profile

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import smb.z.base.language.LocaleInfoBean

@OptIn(ExperimentalMaterial3Api::class)
class LanguageSelectedAction(
    private val coroutineScope: CoroutineScope,
    private val languageSheetState: SheetState,
    private val info: LocaleInfoBean,
    private val showLanguageDialog: MutableState<Boolean>,
) : (Locale) -> Unit {
    /**
     * Hides the sheet first, then compares the chosen locale with info and applies it only if the
     * language differs.
     */
    override fun invoke(locale: Locale) {
        // Hiding runs in its own job so the completion handler sees its final state.
        coroutineScope.launch {
            // Activities are recreated only after this hide ends, so the sheet is not torn down
            // while animating.
            hideLanguageSheetAfterSelect(languageSheetState)
        }.invokeOnCompletion(
            LanguageSelectedCompletion(
                languageSheetState = languageSheetState,
                info = info,
                locale = locale,
                coroutineScope = coroutineScope,
                showLanguageDialog = showLanguageDialog,
            )
        )
    }
}
