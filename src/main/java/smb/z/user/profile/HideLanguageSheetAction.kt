package smb.z.user.profile

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class HideLanguageSheetAction(
    private val coroutineScope: CoroutineScope,
    private val languageSheetState: SheetState,
    private val showLanguageDialog: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Hides the sheet first and clears the dialog flag only after the hide job completes, so the
     * sheet never vanishes mid-animation.
     */
    override fun invoke() {
        // The completion handler also runs on cancellation, leaving the flag set if the sheet is
        // still visible.
        coroutineScope.launch {
            hideLanguageSheet(languageSheetState)
        }.invokeOnCompletion(
            LanguageSheetDismissed(languageSheetState, showLanguageDialog)
        )
    }
}
