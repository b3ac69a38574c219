package smb.z.user.profile

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
class LanguageSheetDismissed(
    private val languageSheetState: SheetState,
    private val showLanguageDialog: MutableState<Boolean>,
) : (Throwable?) -> Unit {
    /**
     * Runs whether the hide finished or was cancelled, so the dialog flag is cleared only once the
     * sheet is really hidden.
     */
    override fun invoke(cause: Throwable?) {
        if (!languageSheetState.isVisible) {
            showLanguageDialog.value = false
        }
    }
}
