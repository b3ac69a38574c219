package smb.z.user.profile

/**
 * A no-op handler for the first tips dialog button in previews.
 */
object TipsDialogPreviewAction1 : () -> Unit {
    override fun invoke() = Unit
}
