package smb.z.user.profile

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

/**
 * Suspends until the sheet's hide animation finishes or the call is cancelled.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideLanguageSheet(languageSheetState: SheetState) {
    languageSheetState.hide()
}
