package smb.z.user.profile

import androidx.compose.runtime.MutableState

/**
 * Only opens the dialog; closing it is left to the sheet-hide completion handlers.
 */
internal fun showLanguageDialogAction(showLanguageDialog: MutableState<Boolean>) {
    showLanguageDialog.value = true
}
