package smb.z.play.detail.dialog

import androidx.compose.runtime.Composable

/**
 * Fixed lambdas hold the dialog's callbacks constant; download is refused only for 4, confirm
 * accepts only 2.
 */
internal val episodesDialogContent: @Composable () -> Unit = {
    EpisodesDialogView(
        onDismiss = {},
        onDownloadSelected = { it != 4 },
        onConfirm = { it == 2 },
        onSelectRange = {}
    )
}
