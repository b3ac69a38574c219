package smb.z.user.profile

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

/**
 * Suspends until the sheet is hidden, before a language selection is applied.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideLanguageSheetAfterSelect(languageSheetState: SheetState) {
    languageSheetState.hide()
}
