package smb.z.user.profile

/**
 * A no-op handler for the second tips dialog button in previews.
 */
object TipsDialogPreviewAction2 : () -> Unit {
    override fun invoke() = Unit
}
