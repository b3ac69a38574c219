package smb.z.user.profile

/**
 * A no-op handler for the third tips dialog button in previews.
 */
object TipsDialogPreviewAction3 : () -> Unit {
    override fun invoke() = Unit
}
